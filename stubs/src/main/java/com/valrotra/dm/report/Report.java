// Stand-in for the maker's XBRL library: one report of a report package.
package com.valrotra.dm.report;

import java.nio.file.Path;
import java.util.List;

public class Report {

	private final List<Path> src;

	public Report(List<Path> src) {
		this.src = src;
	}

	/** The report's files, relative to the package's top folder. */
	public List<Path> getSrc() {
		return src;
	}

	public boolean isXBRL() {
		String name = src.get(0).getFileName().toString().toLowerCase();
		return name.endsWith(".xbrl") || name.endsWith(".xml");
	}
}
