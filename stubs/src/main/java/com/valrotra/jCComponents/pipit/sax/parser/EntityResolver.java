// Stand-in for the maker's XBRL library: where a document's URI is read from.
package com.valrotra.jCComponents.pipit.sax.parser;

import java.net.URI;

public interface EntityResolver {
	URI resolve(URI uri);
}
