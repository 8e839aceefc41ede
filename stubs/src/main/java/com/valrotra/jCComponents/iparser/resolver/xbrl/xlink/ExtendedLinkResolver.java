// Stand-in for the maker's XBRL library: a named marker of the resolvers a builder registers.
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.resolver.Resolver;

public class ExtendedLinkResolver implements Resolver {
}
