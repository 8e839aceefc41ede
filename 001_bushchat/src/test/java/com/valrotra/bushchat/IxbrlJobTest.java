/*
 * Runs the IXBRL and XBRL passes over an inline report and over variants made by copy(). copy()
 * rewrites one string in the report and places the result beside its schema and label file in a
 * fresh "in" folder. Findings from the instance extracted from the report are named after the
 * report file. Each test checks some of the four traces: ixbrl, xbrl, ixbrl_schema and
 * xbrl_schema.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.utils.InvalidInputDocError;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An inline XBRL report, its stylesheet findings and its extracted instance.
 */
class IxbrlJobTest {

	static final String REPORT = "src/test/resources/ixbrl/report.xhtml";

	@TempDir
	Path out;

	/**
	 * Both the ix01 and the xbrl01 line name report.xhtml at the same 20, so findings on the
	 * extracted instance keep the report's positions; both schema traces stay empty.
	 */
	@Test
	void reportGivesItsIxFindingAndItsInstanceFindingNamedAtTheReport() throws Exception {
		// no -id: the request id is generated
		Bushchat.main(new String[] { REPORT, "-sp", "IXBRL,XBRL", "-o", out.toString() });

		List<String> ixbrl = trace(out, "ixbrl");
		assertEquals(1, ixbrl.size(), ixbrl.toString());
		assertTrue(ixbrl.get(0).startsWith("ix01,E,20,") && ixbrl.get(0).contains("report.xhtml,Fact t:Costs"), ixbrl.get(0));
		List<String> xbrl = trace(out, "xbrl");
		assertEquals(List.of("xbrl01,E,20,-1,report.xhtml,Fact Costs names context c9 which the instance does not hold"), xbrl);
		assertEquals(List.of(), trace(out, "ixbrl_schema"));
		assertEquals(List.of(), trace(out, "xbrl_schema"));
	}

	@Test
	void reportWithoutSchemaRefIsReportedAsSuch() throws Exception {
		// Dropping the references block removes the only schemaRef, which gives one ixbrl_schema
		// line and no xbrl trace at all.
		Path report = copy("noref.xhtml", "<ix:references><link:schemaRef xlink:type=\"simple\" xlink:href=\"schema.xsd\"/></ix:references>", "");
		Bushchat.main(new String[] { report.toString(), "-sp", "IXBRL,XBRL", "-o", out.toString() });
		List<String> schema = trace(out, "ixbrl_schema");
		assertEquals(1, schema.size());
		assertTrue(schema.get(0).endsWith("Invalid input xbrl document without schema ref"), schema.get(0));
		assertEquals(List.of(), trace(out, "xbrl"));
	}

	@Test
	void malformedReportGivesItsWellFormednessError() throws Exception {
		// Renaming the closing body tag makes the report malformed; -id sets the request id
		// explicitly instead of letting it be generated.
		Path report = copy("bad.xhtml", "</body>", "</bdy>");
		Bushchat.main(new String[] { report.toString(), "-sp", "IXBRL,XBRL", "-id", "malformed-run", "-o", out.toString() });
		// the well-formedness error, and the conversion to XBRL that it stops
		List<String> schema = trace(out, "ixbrl_schema");
		// Two lines are expected: the ixs01 well-formedness error and a second one for the
		// conversion it stops, with no ixbrl findings after that.
		assertEquals(2, schema.size(), schema.toString());
		assertTrue(schema.stream().anyMatch(l -> l.startsWith("ixs01,E,21,") && l.contains("bad.xhtml")), schema.toString());
		assertEquals(List.of(), trace(out, "ixbrl"));
	}

	@Test
	void reportWithADoctypeIsReadWithoutTheDtdItNames() throws Exception {
		// The DOCTYPE names report.dtd, which is not in the folder, yet the run gives the same
		// xbrl01 finding, now at 21 instead of 20 because the inserted line shifts the fact down
		// by one.
		Path report = copy("dtd.xhtml", "<html ", "<!DOCTYPE html SYSTEM \"report.dtd\">\n<html ");
		Bushchat.main(new String[] { report.toString(), "-sp", "IXBRL,XBRL", "-o", out.toString() });
		assertEquals(List.of("xbrl01,E,21,-1,dtd.xhtml,Fact Costs names context c9 which the instance does not hold"), trace(out, "xbrl"));
	}

	@Test
	void reportThatCannotBeConvertedIsReported() throws Exception {
		// Switching Revenue to prefix u, which the report does not declare, stops the conversion;
		// the one ixbrl_schema line starts with -1 rather than a named code and mentions prefix
		// 'u'.
		Path report = copy("prefix.xhtml", "name=\"t:Revenue\"", "name=\"u:Revenue\"");
		Bushchat.main(new String[] { report.toString(), "-sp", "IXBRL,XBRL", "-o", out.toString() });
		List<String> schema = trace(out, "ixbrl_schema");
		assertEquals(1, schema.size(), schema.toString());
		assertTrue(schema.get(0).startsWith("-1,E,-1,-1,") && schema.get(0).contains("prefix 'u'"), schema.get(0));
	}

	@Test
	void fixedInputMainReportsItsInput() {
		// With no arguments this main reads a fixed input, named in its message, and throws
		// InvalidInputDocError rather than returning.
		InvalidInputDocError error = assertThrows(InvalidInputDocError.class, () -> IXBRLBeginsFromHere.main(new String[0]));
		assertTrue(error.getMessage().contains("FAIL-fraction-numerator-ix-format-invalid.example"));
	}

	/**
	 * Files.copy without a replace option fails if the target exists, so each test calls copy() at
	 * most once; replace changes every occurrence of target, and leaves the report unchanged if
	 * target is absent.
	 */
	private Path copy(String name, String target, String replacement) throws Exception {
		Path dir = Files.createDirectories(out.resolve("in"));
		Files.copy(Path.of("src/test/resources/ixbrl/schema.xsd"), dir.resolve("schema.xsd"));
		Files.copy(Path.of("src/test/resources/ixbrl/label.xml"), dir.resolve("label.xml"));
		return Files.writeString(dir.resolve(name), Files.readString(Path.of(REPORT)).replace(target, replacement));
	}
}
