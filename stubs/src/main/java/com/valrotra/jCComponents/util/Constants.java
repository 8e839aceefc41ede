// Stand-in for the maker's XBRL library: the fatal-error flag of a request, kept as a system property.
package com.valrotra.jCComponents.util;

public class Constants {

	private static final String FATAL_ERROR = "www.irisbusiness.com/woods/properties/fatal-error";

	public static boolean isFatalError(String requestId) {
		return Boolean.parseBoolean(System.getProperty(FATAL_ERROR + requestId));
	}

	public static void setFatalError(String requestId) {
		System.setProperty(FATAL_ERROR + requestId, "true");
	}
}
