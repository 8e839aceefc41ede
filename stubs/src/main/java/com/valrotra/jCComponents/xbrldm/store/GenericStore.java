// Stand-in for the maker's XBRL library: a driven document held as a Saxon tree with line numbers.
package com.valrotra.jCComponents.xbrldm.store;

import com.valrotra.jCComponents.pipit.process.Document;

import java.net.URI;

import net.sf.saxon.s9api.XdmNode;

public class GenericStore implements Document {

	private final String documentId;
	private final String publicId;
	private final URI systemId;
	private final XdmNode node;

	public GenericStore(String documentId, String publicId, URI systemId, XdmNode node) {
		this.documentId = documentId;
		this.publicId = publicId;
		this.systemId = systemId;
		this.node = node;
	}

	public String getDocumentId() {
		return documentId;
	}

	/** The URI as written. */
	public String getPublicId() {
		return publicId;
	}

	@Override
	public URI getLocation() {
		return systemId;
	}

	@Override
	public Object getHandler() {
		return this;
	}

	public XdmNode getNode() {
		return node;
	}
}
