// Stand-in for the maker's XBRL library: the BasexXpProperty keys (none are read).
package com.valrotra.jCComponents.bx.util.policy;

import com.valrotra.jCComponents.policy.Property;

public enum BasexXpProperty implements Property<BasexXpProperty> {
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
