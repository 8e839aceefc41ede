// Stand-in for the maker's XBRL library: the grammar pre-parser; the stand-in parses each grammar when it is driven.
package com.valrotra.jCComponents.pipit.sax.preparser;

public class GrammarMachineImpl {

	public static void init() {
	}
}
