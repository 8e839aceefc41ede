// Stand-in for the maker's XBRL library: the IXBRLParserFeature keys (none are read).
package com.valrotra.jCComponents.ixparser.policy;

import com.valrotra.jCComponents.policy.Feature;

public enum IXBRLParserFeature implements Feature<IXBRLParserFeature> {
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
