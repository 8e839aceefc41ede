// Stand-in for the maker's XBRL library: the factory of the driver's resolvers (markers here).
package com.valrotra.jCComponents.iparser.resolver;

import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;

public class ResolverFactoryImpl implements ResolverFactory {

	public ResolverFactoryImpl(ResolverRegistryHandler handler) {
	}
}
