// Stand-in for the maker's XBRL library: message formatting.
package com.valrotra.jCComponents.util;

public class CommonFunctions {

	/** Puts args[i] in place of each {i} of the message. */
	public static String replaceIndices(String[] args, String message) {
		String result = message;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}
