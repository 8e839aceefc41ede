// Stand-in for the maker's XBRL library: the IXBRLParserProperty keys (none are read).
package com.valrotra.jCComponents.ixparser.policy;

import com.valrotra.jCComponents.policy.Property;

public enum IXBRLParserProperty implements Property<IXBRLParserProperty> {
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
