// Stand-in for the maker's policy library: a key of a policy feature with its default value.
package com.valrotra.jCComponents.policy;

public interface Feature<E> {
	String getKey();
	boolean getDefaultValue();
}
