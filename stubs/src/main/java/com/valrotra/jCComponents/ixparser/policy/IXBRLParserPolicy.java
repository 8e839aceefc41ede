// Stand-in for the maker's XBRL library: the inline parser view of the runner's policy.
package com.valrotra.jCComponents.ixparser.policy;

import com.valrotra.jCComponents.policy.Policy;

public class IXBRLParserPolicy {

	public IXBRLParserPolicy(Policy policy) {
	}
}
