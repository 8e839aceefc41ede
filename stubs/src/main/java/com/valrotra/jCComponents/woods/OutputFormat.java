// Stand-in for the maker's XBRL library: the formats of the error traces.
package com.valrotra.jCComponents.woods;

public enum OutputFormat {
	CSV
}
