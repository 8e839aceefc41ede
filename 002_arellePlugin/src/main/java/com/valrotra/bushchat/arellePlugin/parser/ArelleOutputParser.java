/*
 * Contract for Arelle output parsers; parse returns a plain Object, so callers cast it.
 */
package com.valrotra.bushchat.arellePlugin.parser;

public interface ArelleOutputParser {

	Object parse();
	
}
