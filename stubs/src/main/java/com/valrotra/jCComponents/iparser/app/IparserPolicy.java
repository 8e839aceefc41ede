// Stand-in for the maker's XBRL library: the parser view of the runner's policy.
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.policy.Policy;

public class IparserPolicy {

	public IparserPolicy(Policy policy) {
	}
}
