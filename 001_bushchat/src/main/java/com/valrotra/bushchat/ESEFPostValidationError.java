/*
 * Maps each ESEF post-validation error code to the name of the registry rule method that Bushchat
 * looks up before lodging that error. The codes are string constants, and the static initialiser
 * fills the map once when the class loads.
 */
package com.valrotra.bushchat;

import java.util.HashMap;
import java.util.Map;

public class ESEFPostValidationError {
	public static final String ReportIncorrectlyPlacedInPackage = "reportIncorrectlyPlacedInPackage";
	public static final String MissingOrInvalidTaxonomyPackage = "missingOrInvalidTaxonomyPackage";
	public static final String TargetXBRLDocumentWithFormulaErrors = "targetXBRLDocumentWithFormulaErrors";
	public static final String TargetXBRLDocumentWithFormulaWarnings = "targetXBRLDocumentWithFormulaWarnings";
	public static final String NotCompliantWithXBRL2_1 = "notCompliantWithXBRL2_1";
	public static final String NotCompliantWithDimension1_0 = "notCompliantWithDimension1_0";
	public static final String InlineXBRLDocumentDoesNotConfirmWithUnitRegistry = "InlineXBRLDocumentDoesNotConfirmWithUnitRegistry";
	public static final String InvalidInlineXBRL = "invalidInlineXBRL";

	/**
	 * Keys are the code constants above; getPostValidationRuleMethod returns null for any other
	 * code.
	 */
	private static Map<String, String> postValidationRuleMethods = null;
	static {
		populateMap();
	}

	public static String getPostValidationRuleMethod(String errorCode) {
		// The static initialiser fills the map first, so it is filled here only if it is missing.
		if(postValidationRuleMethods == null) {
			populateMap();
		}
		return postValidationRuleMethods.get(errorCode);
	}
	private static void populateMap() {
		// A fresh map is built on each call, so calling it again replaces the entries rather than
		// adding to them.
		postValidationRuleMethods = new HashMap<>();
		// Each code maps to the chkESEF method whose number matches its place, 109 to 116, in the
		// list commented above postValidationESEFChecks in Bushchat.
		postValidationRuleMethods.put(ReportIncorrectlyPlacedInPackage ,"chkESEF109_dummyActionable" );
		postValidationRuleMethods.put(TargetXBRLDocumentWithFormulaErrors ,"chkESEF110_dummyActionable" );
		postValidationRuleMethods.put(TargetXBRLDocumentWithFormulaWarnings ,"chkESEF111_dummyActionable" );
		postValidationRuleMethods.put(MissingOrInvalidTaxonomyPackage ,"chkESEF112_dummyActionable" );
		postValidationRuleMethods.put(NotCompliantWithXBRL2_1 ,"chkESEF113_dummyActionable" );
		postValidationRuleMethods.put(NotCompliantWithDimension1_0 ,"chkESEF114_dummyActionable" );
		postValidationRuleMethods.put(InvalidInlineXBRL,"chkESEF115_dummyActionable" );
		postValidationRuleMethods.put(InlineXBRLDocumentDoesNotConfirmWithUnitRegistry,"chkESEF116_dummyActionable" );

	}

}
