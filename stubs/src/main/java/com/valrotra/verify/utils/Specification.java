// Stand-in for the maker's XBRL library: the specifications a run validates, one error trace each.
package com.valrotra.verify.utils;

public enum Specification {
	XBRL, XBRL_SCHEMA, DIMENSION, UTR, FORMULA, TABLE, IXBRL, IXBRL_SCHEMA, ESEF, XPKG, GENERIC_SCHEMA, HMRC, ITCR,
	UKSEF, XULE, DIGITALSIGNATURE;

	/** The trace's file name. */
	public String getValue() {
		return name().toLowerCase();
	}

	public static Specification getSpecification(String name) {
		return valueOf(name.trim().toUpperCase());
	}
}
