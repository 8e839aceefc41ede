// Stand-in for the maker's XBRL library: what OIM output does on a fact it cannot place: stop or skip it.
package com.valrotra.jCComponents.oim.generationRequest;

public enum FatalErrorHandlingMode {
	STOP, SKIP;

	public static FatalErrorHandlingMode getErrorHandlingMode(String mode) {
		return valueOf(mode.trim().toUpperCase());
	}
}
