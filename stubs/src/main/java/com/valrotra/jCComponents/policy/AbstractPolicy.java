// Stand-in for the maker's policy library: property values and features kept in maps.
package com.valrotra.jCComponents.policy;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPolicy implements Policy {

	private final Map<Property<?>, Object> properties = new HashMap<Property<?>, Object>();
	private final Map<Feature<?>, Boolean> features = new HashMap<Feature<?>, Boolean>();

	public AbstractPolicy() {
	}

	public AbstractPolicy(Policy policy) {
		if (policy instanceof AbstractPolicy) {
			properties.putAll(((AbstractPolicy) policy).properties);
			features.putAll(((AbstractPolicy) policy).features);
		}
	}

	@Override
	public void setProperty(Property<?> property, Object value) {
		properties.put(property, value);
	}

	@Override
	public Object getProperty(Property<?> property) {
		return properties.containsKey(property) ? properties.get(property) : property.getDefaultValue();
	}

	@Override
	public boolean isSetProperty(Property<?> property) {
		return properties.containsKey(property);
	}

	@Override
	public void setFeature(Feature<?> feature, boolean value) {
		features.put(feature, value);
	}

	@Override
	public boolean isSetFeature(Feature<?> feature) {
		return features.containsKey(feature) ? features.get(feature) : feature.getDefaultValue();
	}
}
