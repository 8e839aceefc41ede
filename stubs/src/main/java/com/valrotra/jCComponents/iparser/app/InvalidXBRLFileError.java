// Stand-in for the maker's XBRL library: an XBRL input that cannot be read.
package com.valrotra.jCComponents.iparser.app;

@SuppressWarnings("serial")
public class InvalidXBRLFileError extends Error {

	public InvalidXBRLFileError(String message) {
		super(message);
	}
}
