// Stand-in for the maker's XBRL library: a document as written (public id) and as read (system id).
package com.valrotra.jCComponents.datastructure;

import java.net.URI;
import java.nio.file.Path;

public interface Source {
	String getPublicId();
	URI getSystemId();
	Path getBase();
}
