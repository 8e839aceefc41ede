// Stand-in for the maker's XBRL library: a setting that is not there.
package com.valrotra.jCComponents.util;

@SuppressWarnings("serial")
public class NoSuchPropertyException extends Exception {

	public NoSuchPropertyException(String message) {
		super(message);
	}
}
