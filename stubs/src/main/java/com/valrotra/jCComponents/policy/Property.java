// Stand-in for the maker's policy library: a key of a policy property with its default value.
package com.valrotra.jCComponents.policy;

public interface Property<E> {
	String getKey();
	Object getDefaultValue();
}
