// Stand-in for the maker's XBRL library: the registry of standard schemas and linkbases, which the stand-in's checks do not read.
package com.valrotra.jCComponents.standardTaxonomy;

import java.io.File;

public class StandardRegistryImpl implements StandardRegistry {

	public StandardRegistryImpl(File schemaFile, File linkbaseFile) {
	}
}
