/*
 * Keys under which configure stores option values on a Bushchat object, each paired with the
 * option string that getValue returns. The switch in configure matches literal strings, so entries
 * such as -i, -xp, -l and -tp have no case there.
 */
package com.valrotra.bushchat.utils;

public enum Property {

	input("-i"),
	root_input("-ri"),	
	specification("-sp"),
	output("-o"),
	urimapping("-u"),
	xprocessor("-xp"),
	repository("-r"),
	outputFormat("-of"),
	formulaLabelPolicy("-flp"),
	formulaLabelPolicySource("-flps"),
	tableLabelPolicy("-tlp"),
	tableLabelPolicySource("-tlps"),
	globalParameterSource("-gp"),
	tableRendererType("-tr"),
	language("-l"),
	otherUri("-ou"),
	tableRenderScale("-ts"),
	unitRegistery("-utr"),
	oim("-oim"),
	oimErrorHandling("-oimErrorHandling"),
	catalog("-ct"),
	taxonomyPackageObject("-tpo"),
	xuleRuleSet("-xuleRuleSet"),
	fercRenderingTemplate("-fercRenderingTemplate"),
	taxonomyPackage("-tp"),
	renderingTemplate("-rt"),
	renderingOutputType("-rot"),
	request_id("-id");

	
	private String value;
	
	private Property(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
