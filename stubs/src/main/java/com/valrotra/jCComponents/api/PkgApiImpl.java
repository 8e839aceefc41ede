// Stand-in for the maker's XBRL library: a report package unpacked to a temp folder, with its catalog and reports.
package com.valrotra.jCComponents.api;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.dm.report.Report;
import com.valrotra.dm.report.ReportPackage;
import com.valrotra.dm.report.Reports;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.util.FileUtils;
import com.valrotra.xbrltp.parser.impl.CatalogParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PkgApiImpl implements PkgApi {

	private final String fileName;
	private final Path root;
	private final Path top;
	private final TaxonomyPackage taxonomyPackage;

	public PkgApiImpl(InputStream zip, APIPolicy policy, String fileName) throws IOException {
		this.fileName = fileName;
		root = Files.createTempDirectory("pkg");
		FileUtils.unzip(zip, root);
		File[] entries = root.toFile().listFiles();
		top = entries.length == 1 && entries[0].isDirectory() ? entries[0].toPath() : root;
		Catalog catalog = null;
		File catalogFile = top.resolve("META-INF/catalog.xml").toFile();
		if (catalogFile.isFile()) {
			try {
				catalog = CatalogParser.getInstance().validateCatalogXml(new Src(null, catalogFile.toURI(), null)).getReport();
			} catch (Exception e) {
				throw new IOException("Invalid catalog : " + e.getMessage(), e);
			}
		}
		List<Report> reports = new ArrayList<Report>();
		File[] reportEntries = top.resolve("reports").toFile().listFiles();
		if (reportEntries != null) {
			Arrays.sort(reportEntries);
			for (File entry : reportEntries) {
				try (Stream<Path> files = Files.walk(entry.toPath())) {
					reports.add(new Report(files.filter(Files::isRegularFile).sorted().map(top::relativize).collect(Collectors.toList())));
				}
			}
		}
		taxonomyPackage = new TaxonomyPackage(catalog, new ReportPackage(new Reports(reports)));
	}

	/** The zip's file name. */
	public String getFileName() {
		return fileName;
	}

	/** The folder the zip was unpacked to. */
	public Path getRoot() {
		return root;
	}

	/** Its base is the package's top folder. */
	@Override
	public Source getPkgSource() {
		return new Src(null, top.toUri(), top.toUri());
	}

	@Override
	public TaxonomyPackage getTaxonomyPackage() {
		return taxonomyPackage;
	}
}
