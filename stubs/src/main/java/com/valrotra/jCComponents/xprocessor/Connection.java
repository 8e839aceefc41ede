// Stand-in for the maker's XBRL library: a connection to the XProcessor's databases.
package com.valrotra.jCComponents.xprocessor;

import java.util.List;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmNode;

public interface Connection {
	/** The indexed facts of a concept. */
	List<XdmNode> getFacts(QName concept);
	void close() throws XProcessorException;
	void drop() throws XProcessorException;
}
