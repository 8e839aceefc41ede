// Stand-in for the maker's XBRL library: a connector that runs XULE rules and FERC rendering.
package com.valrotra.xule;

import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.IOException;

public interface XULEProcessor {
	void setInstanceDocument(String filePath);
	void setRuleSet(String ruleSetPath);
	void setTaxonomy(String taxonomyPath);
	void setOutputLocation(String outputPath);
	void process() throws XULEException, IOException;
	void generateResult(ErrorTrace errorTrace, String fercTemplate) throws IOException;
}
