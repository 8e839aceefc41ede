// Stand-in for the maker's XBRL library: the reports/ folder of a report package.
package com.valrotra.dm.report;

public class ReportPackage {

	private final Reports reports;

	public ReportPackage(Reports reports) {
		this.reports = reports;
	}

	public Reports getReports() {
		return reports;
	}
}
