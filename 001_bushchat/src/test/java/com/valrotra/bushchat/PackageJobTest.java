/*
 * Builds a report package zip from the fixture folder at run time, optionally leaving out one
 * entry, and runs the package, inline, XBRL and ESEF passes over it. It also checks two ways a
 * remote schemaRef is read from local files: a catalog given with -ct and a prefix mapping file
 * given with -u. Each test reads its results from traces in a fresh temporary folder.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.FIXTURES;
import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A report package validated through its catalog, and the ways a remote schemaRef is
 * read from a local file.
 */
class PackageJobTest {

	static final Path PACKAGE = Path.of("src/test/resources/package");

	@TempDir
	Path out;

	@Test
	void packageValidatesEachReportThroughItsCatalogAndLodgesTheEsefCodes() throws Exception {
		// A null argument keeps every entry of the fixture.
		Path zip = zip(null);
		Bushchat.main(new String[] { zip.toString(), "-sp", "XPKG,IXBRL,XBRL,ESEF", "-o", out.toString() });

		assertEquals(List.of(), trace(out, "xpkg"));
		assertEquals(List.of(), trace(out, "xbrl_schema"));
		List<String> xbrl = trace(out, "xbrl");
		// One finding for each report, a.xbrl first and then b.xhtml, so both the plain and the
		// inline report are validated through the package.
		assertEquals(2, xbrl.size(), xbrl.toString());
		assertTrue(xbrl.get(0).contains("a.xbrl,Fact Revenue names context c9"), xbrl.get(0));
		assertTrue(xbrl.get(1).contains("b.xhtml,Fact Costs names context c9"), xbrl.get(1));
		assertEquals(1, trace(out, "ixbrl").size());
		// Only the code before the first comma is kept and sorted, so the check ignores order and
		// message text.
		List<String> esef = trace(out, "esef").stream().map(l -> l.split(",")[0]).sorted().collect(Collectors.toList());
		assertEquals(List.of("chkESEF113", "chkESEF115"), esef);
	}

	@Test
	void zipNamedInCapitalsIsAPackageToo() throws Exception {
		// The same package, renamed to PKG.ZIP in capitals, is still treated as a package.
		Path zip = Files.move(zip(null), out.resolve("in/PKG.ZIP"));
		Bushchat.main(new String[] { zip.toString(), "-sp", "XPKG,IXBRL,XBRL", "-o", out.toString() });
		assertEquals(List.of(), trace(out, "xpkg"));
		assertEquals(2, trace(out, "xbrl").size());
	}

	@Test
	void packageWithoutTaxonomyPackageXmlIsReported() throws Exception {
		// Leaving out taxonomyPackage.xml gives an xpkg02 line and the ESEF code chkESEF112.
		Path zip = zip("pkg/META-INF/taxonomyPackage.xml");
		Bushchat.main(new String[] { zip.toString(), "-sp", "XPKG,IXBRL,XBRL,ESEF", "-o", out.toString() });
		List<String> xpkg = trace(out, "xpkg");
		assertEquals(1, xpkg.size());
		assertTrue(xpkg.get(0).startsWith("xpkg02,E,"), xpkg.get(0));
		assertTrue(trace(out, "esef").stream().anyMatch(l -> l.startsWith("chkESEF112,E,")));
	}

	@Test
	void zipThatCannotBeReadIsOneFinding() throws Exception {
		Path zip = zip(null);
		byte[] bytes = Files.readAllBytes(zip);
		// Keeping the first half of the bytes, for example 500 of 1000, cuts off the zip's central
		// directory at the end, so the archive cannot be read and gives one xpkg line naming
		// pkg.zip.
		Files.write(zip, Arrays.copyOf(bytes, bytes.length / 2));
		Bushchat.main(new String[] { zip.toString(), "-sp", "XPKG", "-o", out.toString() });
		List<String> xpkg = trace(out, "xpkg");
		assertEquals(1, xpkg.size(), xpkg.toString());
		assertTrue(xpkg.get(0).contains("pkg.zip"), xpkg.get(0));
	}

	@Test
	void catalogAndUriMappingReadTheRemoteSchemaLocally() throws Exception {
		Bushchat.main(new String[] { FIXTURES + "remote.xbrl", "-sp", "XBRL", "-ct", FIXTURES + "catalog.xml", "-o", out.toString() });
		assertEquals(List.of(), trace(out, "xbrl_schema"));
		assertEquals(List.of(), trace(out, "xbrl"));

		Path mapping = Files.writeString(out.resolve("mapping.txt"),
				"http://example.com/t/=" + Path.of(FIXTURES).toAbsolutePath().toUri() + "\n");
		Bushchat.main(new String[] { FIXTURES + "remote.xbrl", "-sp", "XBRL", "-u", mapping.toString(), "-o", out.toString() });
		assertEquals(List.of(), trace(out, "xbrl_schema"));
		assertEquals(List.of(), trace(out, "xbrl"));
	}

	/** The package fixture as a zip, less one entry. */
	private Path zip(String without) throws IOException {
		Path zip = out.resolve("in/pkg.zip");
		Files.createDirectories(zip.getParent());
		try (OutputStream os = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(os);
				Stream<Path> files = Files.walk(PACKAGE.resolve("pkg"))) {
			for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
				String name = PACKAGE.relativize(file).toString();
				if (!name.equals(without)) {
					zos.putNextEntry(new ZipEntry(name));
					zos.write(Files.readAllBytes(file));
				}
			}
		}
		return zip;
	}
}
