// Stand-in for the maker's XBRL library: a validation rule of the registry.
package com.valrotra.verify.resources;

import com.valrotra.verify.utils.Specification;

public class Rule {

	private final String name;
	private final Specification specification;
	private final String code;
	private final String level;
	private final boolean active;

	public Rule(String name, Specification specification, String code, String level, boolean active) {
		this.name = name;
		this.specification = specification;
		this.code = code;
		this.level = level;
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public Specification getSpecification() {
		return specification;
	}

	public String getCode() {
		return code;
	}

	/** E, W or O. */
	public String getLevel() {
		return level;
	}

	public boolean isActive() {
		return active;
	}
}
