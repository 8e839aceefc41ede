// Stand-in for the maker's XBRL library: a repository folder holding remote documents at /host/path.
package com.valrotra.jCComponents.pipit.sax.repository;

import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class LocalRepoImpl implements Repository {

	private final File folder;

	public LocalRepoImpl(String location) throws URISyntaxException {
		this.folder = location == null ? null : new File(URLHandler.uriHandler(location));
	}

	/** "http://host/a/b.xsd" gives "/host/a/b.xsd", with the separator given. */
	public static String generateRepoPath(String uri, String separator) {
		URI u = URI.create(uri);
		String path = (u.getHost() == null ? "" : "/" + u.getHost()) + (u.getPath() == null ? "" : u.getPath());
		return path.replace("/", separator);
	}

	@Override
	public File getLocalFile(URI uri) {
		if (folder == null || uri.getHost() == null) {
			return null;
		}
		File file = new File(folder, generateRepoPath(uri.toString(), File.separator));
		return file.isFile() ? file : null;
	}
}
