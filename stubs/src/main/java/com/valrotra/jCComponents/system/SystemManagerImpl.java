// Stand-in for the maker's XBRL library: the document ids by system id.
package com.valrotra.jCComponents.system;

import java.util.HashMap;
import java.util.Map;

public class SystemManagerImpl implements SystemManager {

	private final Map<String, String> ids = new HashMap<String, String>();

	public SystemManagerImpl() {
	}

	public SystemManagerImpl(Object documentTree) {
	}

	@Override
	public void registerSystemId(String systemId, String documentId) {
		ids.put(systemId, documentId);
	}
}
