// Stand-in for the maker's XBRL library: the OIM output types.
package com.valrotra.jCComponents.oim;

public class OIMFactory {

	public enum OIM_TYPE {
		JSON;

		public static OIM_TYPE getOIMType(String type) {
			return valueOf(type.trim().toUpperCase());
		}
	}
}
