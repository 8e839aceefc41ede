// Stand-in for the maker's XBRL library: the driver's view of the runner's policy.
package com.valrotra.jCComponents.pipit.application;

import com.valrotra.jCComponents.policy.Policy;

public class PipitPolicy {

	private final Policy policy;

	public PipitPolicy(Policy policy) {
		this.policy = policy;
	}

	public String getRepositoryLocation() {
		Object repository = policy.getProperty(PipitProperty.repository_local);
		return repository == null ? null : repository.toString();
	}
}
