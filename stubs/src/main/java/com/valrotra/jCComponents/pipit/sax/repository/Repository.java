// Stand-in for the maker's XBRL library: the local folder of remote documents.
package com.valrotra.jCComponents.pipit.sax.repository;

import java.io.File;
import java.net.URI;

public interface Repository {
	/** The local copy of a remote URI, or null. */
	File getLocalFile(URI uri);
}
