// Stand-in for the maker's XBRL library: the XProcessor's view of the runner's policy.
package com.valrotra.jCComponents.bx.util.policy;

import com.valrotra.jCComponents.policy.Policy;

public class BasexXpPolicy {

	private static BasexXpPolicy current;

	public static void init(Policy policy) {
		current = new BasexXpPolicy();
	}

	public static BasexXpPolicy get() {
		return current;
	}
}
