// Stand-in for the maker's XBRL library: a resolver of driven documents (the stand-in's are markers).
package com.valrotra.jCComponents.pipit.resolver;

public interface Resolver {
}
