// Stand-in for the maker's XBRL library: a vertex of a network, around its resource.
package com.valrotra.jCComponents.network;

public class NVerticeConcept {

	private final Object vertice;

	public NVerticeConcept(Object vertice) {
		this.vertice = vertice;
	}

	public Object getVertice() {
		return vertice;
	}
}
