// Stand-in for the maker's XBRL library: the key of a table's render scale.
package com.valrotra.verify.utils;

public interface TableScaleKey {
	String getKey();
}
