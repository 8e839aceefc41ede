// Stand-in for the maker's XBRL library: the reports of a report package.
package com.valrotra.dm.report;

import java.util.List;

public class Reports {

	private final List<Report> reports;

	public Reports(List<Report> reports) {
		this.reports = reports;
	}

	public List<Report> getReports() {
		return reports;
	}
}
