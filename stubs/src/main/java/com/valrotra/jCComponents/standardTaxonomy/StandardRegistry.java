// Stand-in for the maker's XBRL library: the URIs of the standard schemas and linkbases.
package com.valrotra.jCComponents.standardTaxonomy;

public interface StandardRegistry {
}
