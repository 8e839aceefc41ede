// Stand-in for the maker's XBRL library: in-memory databases of the documents loaded into it.
package com.valrotra.jCComponents.xprocessor;

import java.net.URI;

public interface XProcessor {
	void setRepository(URI repository);
	void createDB(String name, boolean inMemory) throws XProcessorException;
	void load(URI document) throws XProcessorException;
	void commit() throws XProcessorException;
	void initiateStandardIndexing() throws XProcessorException;
	void info();
	Connection getConnection();
}
