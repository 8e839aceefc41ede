// Stand-in for the maker's XBRL library: a registry of document kinds built on another.
package com.valrotra.jCComponents.pipit.registry;

public class DocumentRegistryImpl implements DocumentRegistry {

	private final DocumentRegistry parent;

	public DocumentRegistryImpl(DocumentRegistry parent) {
		this.parent = parent;
	}
}
