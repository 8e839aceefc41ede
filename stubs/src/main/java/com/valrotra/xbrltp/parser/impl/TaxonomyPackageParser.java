// Stand-in for the maker's XBRL library: the taxonomy package reader, whose work PkgApiImpl does.
package com.valrotra.xbrltp.parser.impl;

public class TaxonomyPackageParser {

	private static final TaxonomyPackageParser INSTANCE = new TaxonomyPackageParser();

	public static TaxonomyPackageParser getInstance() {
		return INSTANCE;
	}
}
