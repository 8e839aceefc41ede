// Stand-in for the maker's XBRL library: a driven document.
package com.valrotra.jCComponents.pipit.process;

import java.net.URI;

public interface Document {
	URI getLocation();
	Object getHandler();
}
