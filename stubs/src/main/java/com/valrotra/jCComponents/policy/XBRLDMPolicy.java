// Stand-in for the maker's policy library: the data model's policy, installed once.
package com.valrotra.jCComponents.policy;

public class XBRLDMPolicy {

	public static void setPolicy(Policy p) {
	}
}
