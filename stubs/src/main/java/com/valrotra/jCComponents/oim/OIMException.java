// Stand-in for the maker's XBRL library: an xBRL-JSON output that could not be made.
package com.valrotra.jCComponents.oim;

@SuppressWarnings("serial")
public class OIMException extends Exception {

	public OIMException(String message) {
		super(message);
	}
}
