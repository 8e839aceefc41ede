// Stand-in for the maker's XBRL library: a path or URI as an absolute URI.
package com.valrotra.jCComponents.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;

public class URLHandler {

	public static URI uriHandler(String location) throws URISyntaxException {
		// a scheme of one letter is a drive, not a URI scheme
		if (location.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
			return new URI(location.replace(" ", "%20").replace('\\', '/'));
		}
		return Paths.get(location).toAbsolutePath().normalize().toFile().toURI();
	}
}
