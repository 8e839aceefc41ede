// Stand-in for the maker's XBRL library: the document ids by system id, beside the document tree.
package com.valrotra.jCComponents.system;

import java.util.HashMap;
import java.util.Map;

public class SystemManagerImpl implements SystemManager {

	private final Map<String, String> ids = new HashMap<String, String>();
	private final Object documentTree;

	public SystemManagerImpl() {
		this(null);
	}

	public SystemManagerImpl(Object documentTree) {
		this.documentTree = documentTree;
	}

	@Override
	public void registerSystemId(String systemId, String documentId) {
		ids.put(systemId, documentId);
	}

	@Override
	public String getDocumentId(String systemId) {
		return ids.get(systemId);
	}
}
