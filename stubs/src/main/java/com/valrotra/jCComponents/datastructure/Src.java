// Stand-in for the maker's XBRL library: a document's public id, system id and base folder.
package com.valrotra.jCComponents.datastructure;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Src implements Source {

	private final URI publicId;
	private final URI systemId;
	private final URI base;

	public Src(URI publicId, URI systemId, URI base) {
		this.publicId = publicId;
		this.systemId = systemId;
		this.base = base;
	}

	@Override
	public String getPublicId() {
		return publicId == null ? null : publicId.toString();
	}

	@Override
	public URI getSystemId() {
		return systemId;
	}

	@Override
	public Path getBase() {
		return base == null ? null : Paths.get(base);
	}
}
