// Stand-in for the maker's XBRL library: the settings of an OIM output (stop on error unless told to skip).
package com.valrotra.jCComponents.oim.generationRequest;

public class RequestParamImpl implements RequestParam {

	private FatalErrorHandlingMode mode;
	private String outputPath;

	@Override
	public void setAdvancedOptionOn(boolean on) {
	}

	@Override
	public void setFatalErrorHandlingMode(FatalErrorHandlingMode mode) {
		this.mode = mode;
	}

	@Override
	public FatalErrorHandlingMode getFatalErrorHandlingMode() {
		return mode == null ? FatalErrorHandlingMode.STOP : mode;
	}

	@Override
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	@Override
	public String getOutputPath() {
		return outputPath;
	}
}
