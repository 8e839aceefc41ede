// Stand-in for the maker's policy library: the XBRLDMProperty keys (none are read).
package com.valrotra.jCComponents.policy;

public enum XBRLDMProperty implements Property<XBRLDMProperty> {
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
