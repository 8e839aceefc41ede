// Stand-in for the maker's XBRL library: the pipit property keys that the runner and the stand-in read.
package com.valrotra.jCComponents.pipit.application;

import com.valrotra.jCComponents.policy.Property;

public enum PipitProperty implements Property<PipitProperty> {
	repository_local(null),
	schema_locale(null);

	private final Object defaultValue;

	PipitProperty(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return "www.irisbusiness.com/pipit/properties/" + name();
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
