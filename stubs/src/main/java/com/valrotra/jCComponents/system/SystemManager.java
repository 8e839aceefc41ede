// Stand-in for the maker's XBRL library: the document ids by system id.
package com.valrotra.jCComponents.system;

public interface SystemManager {
	void registerSystemId(String systemId, String documentId);
}
