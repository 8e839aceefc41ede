/*
 * Single-letter command-line feature flags, each paired with a descriptive name that toString and
 * getfeature return. configure resolves each letter of a '-' token with valueOf, so letters are
 * case-sensitive: x and X differ.
 */
package com.valrotra.bushchat.utils;

public enum Feature {
	
	x("xbrl"),
	X("ixbrl"),
	t("validationTracing"),
	m("fileInMemory"),
	j("errorOverwriteDisable"),
	d("SchemaDisabled"),
	c("outputAtInstance"),
	I("validateOnlyInstance"),
	p("preloadTaxonomy"),
	P("usePreloadedTaxonomy"),
	T("tableRenderingEnable"),
	n("normalizeRenderingEnable"),
	q("autoCleanUpOff"),
	a("enableOimJsonAdvanceProcessing"),
	W("wildcardEntriesDisable"),
	H("pureXHTML");
	
	private String flag;
	
	private Feature(String flag) {
		this.flag = flag;
	}
	
	public String getfeature() {
		return flag;
	}
	public String toString() {
		return flag;
	}
	
}
