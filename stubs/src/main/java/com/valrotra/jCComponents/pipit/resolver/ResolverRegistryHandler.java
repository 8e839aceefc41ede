// Stand-in for the maker's XBRL library: the set of resolver classes a builder registers.
package com.valrotra.jCComponents.pipit.resolver;

import java.util.Set;

public class ResolverRegistryHandler {

	private final Set<Class<? extends Resolver>> resolvers;

	public ResolverRegistryHandler(Set<Class<? extends Resolver>> resolvers) {
		this.resolvers = resolvers;
	}
}
