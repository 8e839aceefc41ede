package com.valrotra.bushchat;

import java.util.HashMap;
import java.util.Map;

/**
 * Summary error codes for ESEF post-validation and the rule method each maps to in the registry.
 */
public class ESEFPostValidationError {
	public static final String ReportIncorrectlyPlacedInPackage = "reportIncorrectlyPlacedInPackage";
	public static final String MissingOrInvalidTaxonomyPackage = "missingOrInvalidTaxonomyPackage";
	public static final String TargetXBRLDocumentWithFormulaErrors = "targetXBRLDocumentWithFormulaErrors";
	public static final String TargetXBRLDocumentWithFormulaWarnings = "targetXBRLDocumentWithFormulaWarnings";
	public static final String NotComplainWithXBRL2_1 = "notCompliantWithXBRL2_1";
	public static final String NotComplainWithDimension1_0 = "notCompliantWithDimension1_0";
	public static final String InlineXBRLDocumentDoesNotConfirmWithUnitRegistry = "InlineXBRLDocumentDoesNotConfirmWithUnitRegistry";
	public static final String InvalidInlineXBRL = "invalidInlineXBRL";

	private static Map<String, String> postValidationErrorMsg = null;
	static {
		populateMap();
	}

	public static String getPostValidationRuleMethod(String errorCode) {
		// The static initialiser fills the map first, so it is filled here only if it is missing.
		if(postValidationErrorMsg == null) {
			populateMap();
		}
		// Unknown codes return null.
		return postValidationErrorMsg.get(errorCode);
	}
	private static void populateMap() {
		postValidationErrorMsg = new HashMap<>();
		// Codes map to rule names numbered 109 to 116; ReportIncorrectlyPlacedInPackage is mapped
		// but never produced by Bushchat's checks.
		postValidationErrorMsg.put(ReportIncorrectlyPlacedInPackage ,"chkESEF109_dummyActionable" );
		postValidationErrorMsg.put(TargetXBRLDocumentWithFormulaErrors ,"chkESEF110_dummyActionable" );
		postValidationErrorMsg.put(TargetXBRLDocumentWithFormulaWarnings ,"chkESEF111_dummyActionable" );
		postValidationErrorMsg.put(MissingOrInvalidTaxonomyPackage ,"chkESEF112_dummyActionable" );
		postValidationErrorMsg.put(NotComplainWithXBRL2_1 ,"chkESEF113_dummyActionable" );
		postValidationErrorMsg.put(NotComplainWithDimension1_0 ,"chkESEF114_dummyActionable" );
		postValidationErrorMsg.put(InvalidInlineXBRL,"chkESEF115_dummyActionable" );
		postValidationErrorMsg.put(InlineXBRLDocumentDoesNotConfirmWithUnitRegistry,"chkESEF116_dummyActionable" );

	}

}
