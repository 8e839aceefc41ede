// Stand-in for the maker's XBRL library: where an extracted fact stands in the inline source.
package com.valrotra.jCComponents.xp;

public interface IXBRLBookKeepingManager {

	/** Knows no fact. */
	IXBRLBookKeepingManager EMPTY_MANAGER = new IXBRLBookKeepingManager() {
		@Override
		public String getSource(String factId) {
			return null;
		}

		@Override
		public int getLine(String factId) {
			return -1;
		}
	};

	/** The inline document that holds the fact, or null. */
	String getSource(String factId);

	/** The fact's line there. */
	int getLine(String factId);
}
