// Stand-in for the maker's policy library: a store of property values and features.
package com.valrotra.jCComponents.policy;

public interface Policy {
	void setProperty(Property<?> property, Object value);
	Object getProperty(Property<?> property);
	boolean isSetProperty(Property<?> property);
	void setFeature(Feature<?> feature, boolean value);
	boolean isSetFeature(Feature<?> feature);
}
