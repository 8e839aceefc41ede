// Stand-in for the maker's XBRL library: an inline XBRL version; the stand-in extracts every version alike.
package com.valrotra.jCComponents.ixbrl.util;

public enum Version {
	ANY;

	public static Version getVersion(String version) {
		return ANY;
	}
}
