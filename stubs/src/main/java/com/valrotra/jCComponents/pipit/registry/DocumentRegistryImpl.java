// Stand-in for the maker's XBRL library: a registry of document kinds built on another.
package com.valrotra.jCComponents.pipit.registry;

public class DocumentRegistryImpl implements DocumentRegistry {

	public DocumentRegistryImpl(DocumentRegistry parent) {
	}
}
