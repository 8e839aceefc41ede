// Stand-in for the maker's XBRL library: a named marker of the resolvers a builder registers.
package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

import com.valrotra.jCComponents.pipit.resolver.Resolver;

public class ContextResolver1 implements Resolver {
}
