// Stand-in for the maker's XBRL library: the set of resolver classes a builder registers.
package com.valrotra.jCComponents.pipit.resolver;

import java.util.Set;

public class ResolverRegistryHandler {

	public ResolverRegistryHandler(Set<Class<? extends Resolver>> resolvers) {
	}
}
