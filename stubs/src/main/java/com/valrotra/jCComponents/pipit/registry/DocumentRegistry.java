// Stand-in for the maker's XBRL library: the registry of document kinds.
package com.valrotra.jCComponents.pipit.registry;

public interface DocumentRegistry {
}
