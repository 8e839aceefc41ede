// Stand-in for the maker's XBRL library: a table's render scale keyed by table id.
package com.valrotra.verify.utils;

public class TableScaleKeyImpl implements TableScaleKey {

	private final String key;

	public TableScaleKeyImpl(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TableScaleKey && key.equals(((TableScaleKey) o).getKey());
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
