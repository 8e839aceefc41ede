// Stand-in for the maker's XBRL library: a consistency assertion of a formula linkbase.
package com.valrotra.jCComponents.xbrldm.assertion;

public class ConsistencyAssertion {

	private final String id;
	private final String label;
	private final String systemId;

	public ConsistencyAssertion(String id, String label, String systemId) {
		this.id = id;
		this.label = label;
		this.systemId = systemId;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/** The document that holds it. */
	public String getSystemId() {
		return systemId;
	}
}
