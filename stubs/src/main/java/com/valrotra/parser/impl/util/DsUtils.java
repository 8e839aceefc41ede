// Stand-in for the maker's signature library: the folder that holds a file.
package com.valrotra.parser.impl.util;

import java.net.URI;

public class DsUtils {

	public static URI getParentDirURI(URI file) {
		return file.resolve(".");
	}
}
