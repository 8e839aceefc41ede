// Stand-in for the maker's XBRL library: a file name in a character set the package may not use.
package com.valrotra.oim.csv.util;

@SuppressWarnings("serial")
public class InvalidCharacterSetException extends Exception {

	public InvalidCharacterSetException(String message) {
		super(message);
	}
}
