// Stand-in for the maker's XBRL library: what a driver reads: servicing (input) and grammar URIs.
package com.valrotra.jCComponents.pipit.process;

import java.net.URI;
import java.util.List;

public interface Request {
	List<URI> getServicingURI();
	List<URI> getGrammarURI();
	void setServicingURI(URI uri);
	void setGrammarURI(URI uri);
	String getVersion();
	void setVersion(String version);
	void addDocType(String docType, String file);
	String getDocTypes();
}
