// Stand-in for the maker's policy library: the APIFeature keys (none are read).
package com.valrotra.jCComponents.policy;

public enum APIFeature implements Feature<APIFeature> {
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
