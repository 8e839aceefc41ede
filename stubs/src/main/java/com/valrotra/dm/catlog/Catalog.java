// Stand-in for the maker's XBRL library: an OASIS XML catalog's rewriteURI, rewriteSystem and uri entries.
package com.valrotra.dm.catlog;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class Catalog {

	private final Map<String, URI> rewrites = new LinkedHashMap<String, URI>();
	private final Map<String, URI> uris = new LinkedHashMap<String, URI>();

	public void addRewrite(String prefix, URI target) {
		rewrites.put(prefix, target);
	}

	public void addUri(String name, URI target) {
		uris.put(name, target);
	}

	/** The local URI of a remote one, or null. */
	public URI rewrite(URI uri) {
		String s = uri.toString();
		if (uris.containsKey(s)) {
			return uris.get(s);
		}
		for (Map.Entry<String, URI> r : rewrites.entrySet()) {
			if (s.startsWith(r.getKey())) {
				return r.getValue().resolve(s.substring(r.getKey().length()));
			}
		}
		return null;
	}
}
