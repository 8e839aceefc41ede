// Stand-in for the maker's XBRL library: the factory of the driver's documents.
package com.valrotra.jCComponents.pipit.process;

public interface DocumentFactory {
}
