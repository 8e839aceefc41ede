// Stand-in for the maker's XBRL library: the pipit feature keys that the runner and the stand-in read.
package com.valrotra.jCComponents.pipit.application;

import com.valrotra.jCComponents.policy.Feature;

public enum PipitFeature implements Feature<PipitFeature> {
	validate_with_schema(true);

	private final boolean defaultValue;

	PipitFeature(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return "www.irisbusiness.com/pipit/features/" + name();
	}

	@Override
	public boolean getDefaultValue() {
		return defaultValue;
	}
}
