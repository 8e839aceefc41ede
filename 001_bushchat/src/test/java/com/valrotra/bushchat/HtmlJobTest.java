/*
 * Runs the GENERIC_SCHEMA pass, and once the ESEF pass, over one HTML page validated against a
 * grammar found in a local repository given with -r. The results are read back from the
 * generic_schema and esef traces in a fresh temporary folder. One test builds a zip of the page at
 * run time to show how archives are unpacked and which entry name the run then looks for.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An HTML document against the XHTML grammar found in the repository.
 */
class HtmlJobTest {

	static final String PAGE = "src/test/resources/html/page.html";
	static final String REPOSITORY = "src/test/resources/html/repository";

	@TempDir
	Path out;

	/**
	 * Exactly one finding, a gs02 line naming the blink element.
	 */
	@Test
	void pageGivesTheElementTheGrammarRefuses() throws Exception {
		Bushchat.main(new String[] { PAGE, "-sp", "GENERIC_SCHEMA", "-r", REPOSITORY, "-o", out.toString() });
		List<String> findings = trace(out, "generic_schema");
		assertEquals(1, findings.size(), findings.toString());
		assertTrue(findings.get(0).startsWith("gs02,E,6,") && findings.get(0).contains("blink"), findings.get(0));
	}

	@Test
	void zippedPageIsUnpackedBesideItselfAndValidatedOrReportedMissing() throws Exception {
		Path zip = out.resolve("page.zip");
		// The zip stream is closed before the file stream, so the archive is complete before the
		// runner reads it.
		try (OutputStream os = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(os)) {
			zos.putNextEntry(new ZipEntry("page.xhtml"));
			zos.write(Files.readAllBytes(Path.of(PAGE)));
		}
		Bushchat.main(new String[] { zip.toString(), "-sp", "GENERIC_SCHEMA", "-r", REPOSITORY, "-o", out.toString() });
		// The entry is unpacked into the folder holding the zip, which here is also the output
		// folder.
		assertTrue(Files.exists(out.resolve("page.xhtml")));
		List<String> findings = trace(out, "generic_schema");
		assertEquals(1, findings.size(), findings.toString());
		assertTrue(findings.get(0).startsWith("gs02,E,6,") && findings.get(0).contains("page.xhtml"), findings.get(0));

		// After the rename, page.xhtml from the first run is still there, so the gs01 line shows
		// the run looks for site.xhtml, a name taken from the archive rather than from its entry.
		Files.move(zip, out.resolve("site.zip"));
		Bushchat.main(new String[] { out.resolve("site.zip").toString(), "-sp", "GENERIC_SCHEMA", "-r", REPOSITORY, "-o", out.toString() });
		findings = trace(out, "generic_schema");
		assertEquals(1, findings.size(), findings.toString());
		assertTrue(findings.get(0).startsWith("gs01,E,-1,-1,site.xhtml,Document could not be read"), findings.get(0));
	}

	@Test
	void esefPassFindsAPageWithNoLanguage() throws Exception {
		// The passes are listed comma-separated; the single esef finding names page.html.
		Bushchat.main(new String[] { PAGE, "-sp", "GENERIC_SCHEMA,ESEF", "-r", REPOSITORY, "-o", out.toString() });
		List<String> esef = trace(out, "esef");
		assertEquals(1, esef.size(), esef.toString());
		assertTrue(esef.get(0).startsWith("esef01,E,2,") && esef.get(0).contains("page.html"), esef.get(0));
	}
}
