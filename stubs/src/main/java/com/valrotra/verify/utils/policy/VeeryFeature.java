// Stand-in for the maker's XBRL library: the veery feature keys that the runner and the stand-in read.
package com.valrotra.verify.utils.policy;

import com.valrotra.jCComponents.policy.Feature;

public enum VeeryFeature implements Feature<VeeryFeature> {
	instance_only_check(false),
	table_rendering(false),
	normalize_rendering(false);

	private final boolean defaultValue;

	VeeryFeature(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return "www.irisbusiness.com/veery/features/" + name();
	}

	@Override
	public boolean getDefaultValue() {
		return defaultValue;
	}
}
