// Stand-in for the maker's XBRL library: an inline XBRL input that cannot be read.
package com.valrotra.jCComponents.ixparser.util;

@SuppressWarnings("serial")
public class InvalidIXBRLFileError extends Error {

	public InvalidIXBRLFileError(String message) {
		super(message);
	}
}
