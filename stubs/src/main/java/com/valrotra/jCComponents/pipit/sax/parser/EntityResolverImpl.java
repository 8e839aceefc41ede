// Stand-in for the maker's XBRL library: a catalog rewrite, else a URI mapping, else the repository, else the URI.
package com.valrotra.jCComponents.pipit.sax.parser;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntityResolverImpl implements EntityResolver {

	private final Repository repository;
	private final Catalog catalog;
	private final Map<String, String> mapping = new LinkedHashMap<String, String>();

	public EntityResolverImpl(Repository repository) {
		this.repository = repository;
		this.catalog = null;
	}

	public EntityResolverImpl(Repository repository, Catalog catalog) {
		this.repository = repository;
		this.catalog = catalog;
	}

	/** The mapping file has remote-prefix=local-prefix lines. */
	public EntityResolverImpl(Repository repository, URI mappingFile) {
		this(repository);
		try {
			for (String line : Files.readAllLines(Paths.get(mappingFile))) {
				String[] pair = line.split("=", 2);
				if (pair.length == 2) {
					mapping.put(pair[0].trim(), pair[1].trim());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public URI resolve(URI uri) {
		URI rewritten = catalog == null ? null : catalog.rewrite(uri);
		if (rewritten != null) {
			return rewritten;
		}
		for (Map.Entry<String, String> m : mapping.entrySet()) {
			if (uri.toString().startsWith(m.getKey())) {
				return URI.create(m.getValue() + uri.toString().substring(m.getKey().length()));
			}
		}
		File local = repository == null ? null : repository.getLocalFile(uri);
		return local != null ? local.toURI() : uri;
	}
}
