// Stand-in for the maker's XBRL library: the BasexXpFeature keys (none are read).
package com.valrotra.jCComponents.bx.util.policy;

import com.valrotra.jCComponents.policy.Feature;

public enum BasexXpFeature implements Feature<BasexXpFeature> {
	;

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public boolean getDefaultValue() {
		return false;
	}
}
