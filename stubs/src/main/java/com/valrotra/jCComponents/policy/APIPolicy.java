// Stand-in for the maker's policy library: the API's view of the runner's policy.
package com.valrotra.jCComponents.policy;

public class APIPolicy {

	public APIPolicy(Policy policy) {
	}
}
