// Stand-in for the maker's policy library: the XBRLDMFeature keys (none are read).
package com.valrotra.jCComponents.policy;

public enum XBRLDMFeature implements Feature<XBRLDMFeature> {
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
