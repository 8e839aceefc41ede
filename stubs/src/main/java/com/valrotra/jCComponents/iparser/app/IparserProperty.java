// Stand-in for the maker's XBRL library: the IparserProperty keys (none are read).
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.policy.Property;

public enum IparserProperty implements Property<IparserProperty> {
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
