// Stand-in for the maker's XBRL library: the veery property keys that the runner and the stand-in read.
package com.valrotra.verify.utils.policy;

import com.valrotra.jCComponents.policy.Property;

public enum VeeryProperty implements Property<VeeryProperty> {
	error_hamper_repo(null),
	standard_schema_file("standard-schema.txt"),
	standard_linkbase_file("standard-linkbase.txt"),
	specification_locale(null),
	formula_label_policy(null),
	executable_formula_labels(null),
	table_label_policy(null),
	executable_table_labels(null),
	global_parameters(null),
	table_renderer_type(null),
	table_render_scale(null),
	unitregistry(null);

	private final Object defaultValue;

	VeeryProperty(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return "www.irisbusiness.com/veery/properties/" + name();
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
