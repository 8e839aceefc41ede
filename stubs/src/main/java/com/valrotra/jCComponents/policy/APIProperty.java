// Stand-in for the maker's policy library: the APIProperty keys (none are read).
package com.valrotra.jCComponents.policy;

public enum APIProperty implements Property<APIProperty> {
	;

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public Object getDefaultValue() {
		return null;
	}
}
