// Stand-in for the maker's XBRL library: what an engine validates.
package com.valrotra.jCComponents.api;

public interface API {
}
