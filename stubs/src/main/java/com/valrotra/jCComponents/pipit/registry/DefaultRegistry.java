// Stand-in for the maker's XBRL library: the default document kinds (schema, linkbase, instance).
package com.valrotra.jCComponents.pipit.registry;

public class DefaultRegistry implements DocumentRegistry {
}
