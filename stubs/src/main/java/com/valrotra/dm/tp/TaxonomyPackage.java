// Stand-in for the maker's XBRL library: a package's META-INF/taxonomyPackage.xml, its catalog and reports.
package com.valrotra.dm.tp;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.dm.report.ReportPackage;

public class TaxonomyPackage {

	private final Catalog catalog;
	private final ReportPackage reportPackage;

	public TaxonomyPackage(Catalog catalog, ReportPackage reportPackage) {
		this.catalog = catalog;
		this.reportPackage = reportPackage;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public ReportPackage getReportPackage() {
		return reportPackage;
	}
}
