/*
 * Runs the XBRL, DIMENSION and UTR passes over small instance and taxonomy fixtures, both through
 * main and through the Bushchat object used as a library. It also holds the FIXTURES path and the
 * trace helper that the other test classes import statically. Each test reads its traces from a
 * fresh temporary folder.
 */
package com.valrotra.bushchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An instance and a taxonomy validated through the runner, and the checks they rest on.
 */
class XbrlJobTest {

	/**
	 * Relative to the working folder, so the module root must be the folder the tests run from.
	 */
	static final String FIXTURES = "src/test/resources/xbrl/";

	@TempDir
	Path out;

	/**
	 * Reads out/<name>.csv line by line; if the file does not exist it returns an empty list, so a
	 * pass that wrote no file and one that wrote an empty file both read as no findings.
	 */
	static List<String> trace(Path out, String name) throws IOException {
		Path file = out.resolve(name + ".csv");
		return Files.exists(file) ? Files.readAllLines(file) : List.of();
	}

	@Test
	void instanceGivesItsBrokenContextRefUndeclaredDimensionAndSmallCurrency() throws Exception {
		// One finding for each pass: the missing context c9, the undeclared dimension t:Region,
		// and the lower-case currency iso4217:eur.
		Bushchat.main(new String[] { FIXTURES + "instance.xbrl", "-sp", "XBRL,DIMENSION,UTR", "-o", out.toString() });

		List<String> xbrl = trace(out, "xbrl");
		assertEquals(1, xbrl.size());
		assertTrue(xbrl.get(0).startsWith("xbrl01,E,15,"), xbrl.get(0));
		assertTrue(xbrl.get(0).contains("instance.xbrl") && xbrl.get(0).contains("c9"), xbrl.get(0));
		List<String> dimension = trace(out, "dimension");
		assertEquals(1, dimension.size());
		assertTrue(dimension.get(0).startsWith("dim01,E,8,") && dimension.get(0).contains("t:Region"), dimension.get(0));
		List<String> utr = trace(out, "utr");
		assertEquals(1, utr.size());
		assertTrue(utr.get(0).startsWith("utr01,E,12,") && utr.get(0).contains("iso4217:eur"), utr.get(0));
		assertEquals(List.of(), trace(out, "xbrl_schema"));
	}

	@Test
	void libraryUseListsTheFindingsInItsResult() throws Exception {
		// Library use: input, specification set and output folder are set as properties, then
		// validate runs them.
		Bushchat bushchat = new Bushchat();
		bushchat.setProperty(Property.input, new String[] { FIXTURES + "instance.xbrl" });
		bushchat.setProperty(Property.specification, EnumSet.of(Specification.XBRL));
		bushchat.setProperty(Property.output, out.toString());
		bushchat.validate();

		// The first XBRL message set counts the one error also seen as a trace line, and the first
		// schema message set counts none.
		assertEquals(1, bushchat.getResult().getSpecificationMessages(Specification.XBRL).get(0).getErrorCount());
		assertEquals(0, bushchat.getResult().getSchemaMessages().get(0).getErrorCount());
	}

	@Test
	void taxonomyReportsItsBrokenLocatorUnlessInstanceOnly() throws Exception {
		// A taxonomy as input reports the broken locator in broken-label.xml on t_Gone.
		Bushchat.main(new String[] { FIXTURES + "taxonomy.xsd", "-sp", "XBRL", "-o", out.toString() });
		List<String> xbrl = trace(out, "xbrl");
		assertEquals(1, xbrl.size());
		assertTrue(xbrl.get(0).startsWith("xbrl04,E,5,") && xbrl.get(0).contains("broken-label.xml")
				&& xbrl.get(0).contains("t_Gone"), xbrl.get(0));

		// The same run with -I leaves no xbrl findings.
		Bushchat.main(new String[] { FIXTURES + "taxonomy.xsd", "-sp", "XBRL", "-I", "-o", out.toString() });
		assertEquals(List.of(), trace(out, "xbrl"));
	}

	@Test
	void unitRegistryAndDisabledSchemaChangeTheChecks() throws Exception {
		// Runs with -d and a unit registry file given with -u tr; the second utr line is utr02 on
		// iso4217:USD.
		Bushchat.main(new String[] { FIXTURES + "checks.xbrl", "-sp", "XBRL,UTR", "-d", "-utr", FIXTURES + "utr.xml",
				"-o", out.toString() });
		assertEquals(1, trace(out, "xbrl").size());
		List<String> utr = trace(out, "utr");
		assertEquals(2, utr.size(), utr.toString());
		assertTrue(utr.get(1).startsWith("utr02,E,18,") && utr.get(1).contains("iso4217:USD"));
	}

	@Test
	void dtsProblemsAreReportedNotThrown() throws Exception {
		Path instance = out.resolve("in.xbrl");
		// Rewriting the schemaRef to missing.xsd breaks the DTS before any pass is chosen, since
		// no -sp is given.
		Files.writeString(instance, Files.readString(Path.of(FIXTURES + "instance.xbrl")).replace("schema.xsd", "missing.xsd"));
		Bushchat.main(new String[] { instance.toString(), "-o", out.toString() });
		List<String> schema = trace(out, "xbrl_schema");
		// main returns, and the problem is one pipit01 line in xbrl_schema naming missing.xsd.
		assertEquals(1, schema.size());
		assertTrue(schema.get(0).startsWith("pipit01,E,") && schema.get(0).contains("missing.xsd"));
	}
}
