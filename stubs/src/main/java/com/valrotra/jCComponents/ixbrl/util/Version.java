// Stand-in for the maker's XBRL library: the inline XBRL versions.
package com.valrotra.jCComponents.ixbrl.util;

public enum Version {
	V1_0, V1_1;

	public static Version getVersion(String version) {
		return "1.0".equals(version) ? V1_0 : V1_1;
	}
}
