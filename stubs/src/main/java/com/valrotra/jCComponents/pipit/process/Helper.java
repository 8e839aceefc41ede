// Stand-in for the maker's XBRL library: lets a driver listener queue more documents.
package com.valrotra.jCComponents.pipit.process;

import java.net.URI;

public interface Helper {
	void hoardURI(URI uri);
}
