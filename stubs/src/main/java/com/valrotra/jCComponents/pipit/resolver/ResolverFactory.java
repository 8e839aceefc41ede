// Stand-in for the maker's XBRL library: the factory of the driver's resolvers.
package com.valrotra.jCComponents.pipit.resolver;

public interface ResolverFactory {
}
