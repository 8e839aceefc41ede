// Stand-in for the maker's policy library: the API's view of the runner's policy.
package com.valrotra.jCComponents.policy;

public class APIPolicy {

	private final Policy policy;

	public APIPolicy(Policy policy) {
		this.policy = policy;
	}
}
