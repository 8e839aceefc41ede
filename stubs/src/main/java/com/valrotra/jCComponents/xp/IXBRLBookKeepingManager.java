// Stand-in for the maker's XBRL library: where an extracted fact stands in the inline source.
package com.valrotra.jCComponents.xp;

public interface IXBRLBookKeepingManager {

	/** Knows no fact. */
	IXBRLBookKeepingManager EMPTY_MANAGER = factId -> null;

	/** The inline document that holds the fact, or null. */
	String getSource(String factId);
}
