// Stand-in for the maker's XBRL library: the settings of an OIM output.
package com.valrotra.jCComponents.oim.generationRequest;

public interface RequestParam {
	void setAdvancedOptionOn(boolean on);
	void setFatalErrorHandlingMode(FatalErrorHandlingMode mode);
	FatalErrorHandlingMode getFatalErrorHandlingMode();
	void setOutputPath(String path);
	String getOutputPath();
}
