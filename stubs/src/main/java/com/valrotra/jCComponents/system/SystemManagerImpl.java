// Stand-in for the maker's XBRL library: the registry of document ids, which the stand-in's checks do not read.
package com.valrotra.jCComponents.system;

public class SystemManagerImpl implements SystemManager {

	public SystemManagerImpl() {
	}

	public SystemManagerImpl(Object documentTree) {
	}

	@Override
	public void registerSystemId(String systemId, String documentId) {
	}
}
