// Stand-in for the maker's XBRL library: a report package read from a zip.
package com.valrotra.jCComponents.api;

import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.jCComponents.datastructure.Source;

public interface PkgApi extends API {
	Source getPkgSource();
	TaxonomyPackage getTaxonomyPackage();
}
