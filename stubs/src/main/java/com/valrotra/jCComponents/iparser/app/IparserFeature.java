// Stand-in for the maker's XBRL library: the IparserFeature keys (none are read).
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.policy.Feature;

public enum IparserFeature implements Feature<IparserFeature> {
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
