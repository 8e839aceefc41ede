// Stand-in for the maker's XBRL library: standard URIs read from two files, one a line; a missing file gives none.
package com.valrotra.jCComponents.standardTaxonomy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class StandardRegistryImpl implements StandardRegistry {

	private final List<String> schemas;
	private final List<String> linkbases;

	public StandardRegistryImpl(File schemaFile, File linkbaseFile) throws IOException {
		schemas = schemaFile.isFile() ? Files.readAllLines(schemaFile.toPath()) : Collections.emptyList();
		linkbases = linkbaseFile.isFile() ? Files.readAllLines(linkbaseFile.toPath()) : Collections.emptyList();
	}
}
