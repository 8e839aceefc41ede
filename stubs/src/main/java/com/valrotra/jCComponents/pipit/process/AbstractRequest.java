// Stand-in for the maker's XBRL library: the lists every request keeps.
package com.valrotra.jCComponents.pipit.process;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRequest implements Request {

	private final List<URI> servicing = new ArrayList<URI>();
	private final List<URI> grammar = new ArrayList<URI>();
	private final List<String> docTypes = new ArrayList<String>();
	private String version;

	@Override
	public List<URI> getServicingURI() {
		return servicing;
	}

	@Override
	public List<URI> getGrammarURI() {
		return grammar;
	}

	@Override
	public void setServicingURI(URI uri) {
		servicing.add(uri);
	}

	@Override
	public void setGrammarURI(URI uri) {
		grammar.add(uri);
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void addDocType(String docType, String file) {
		docTypes.add(file + "=" + (docType == null ? "" : docType));
	}

	/** file=doctype pairs, comma separated. */
	@Override
	public String getDocTypes() {
		return String.join(",", docTypes);
	}
}
