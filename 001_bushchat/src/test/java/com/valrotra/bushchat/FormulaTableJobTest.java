/*
 * Runs the runner's main end to end with the FORMULA and TABLE passes over one instance fixture,
 * then reads back what the run wrote into a temporary folder. Formula results are read through the
 * trace helper of XbrlJobTest, while tables are checked in their JSON, HTML and PDF files under
 * Table_Out. JUnit gives every test its own empty folder, so a trace holds only the lines of that
 * test's runs.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Value and consistency assertions in formula.csv, and tables rendered from their JSON.
 */
class FormulaTableJobTest {

	/**
	 * Relative path, resolved against the working folder, which has to be the module root for the
	 * fixtures to be found.
	 */
	static final String F = "src/test/resources/formula/";

	/**
	 * Injected fresh for each test method, so no files carry over between tests.
	 */
	@TempDir
	Path out;

	@Test
	void formulaGivesTheFalseContextAndTheConsistencyAssertionResults() throws Exception {
		// The command line has the form input file, then option pairs; -o names the folder all
		// traces and outputs are written to.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "FORMULA", "-o", out.toString() });
		List<String> formula = trace(out, "formula");
		// Compared as a whole list, so the order and count of lines matter: two finding lines come
		// first, then the consistency assertion block of Header, one row per context and Footer.
		assertEquals(List.of("formula02,E,7,156,formula.xml,Value assertion revenueCoversCosts is not satisfied in context y2024",
				"formula03,E,8,159,formula.xml,Assertion marginKept cannot be evaluated in context -: Undeclared variable in XPath expression: $margin",
				"Header,Consistency Assertion,totalsConsistent,Totals consistent, , ,formula.xml", "y2023,TRUE,600,600", "y2024,FALSE,-200,100",
				"Footer,1,1,0,"), formula);
	}

	@Test
	void globalParameterAndTracingChangeTheResult() throws Exception {
		// Adds a parameter file with -gp and the -t switch to the same run as the first test.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "FORMULA", "-gp", F + "parameters.txt", "-t", "-o", out.toString() });
		List<String> formula = trace(out, "formula");
		assertEquals(8, formula.size(), formula.toString());
		assertTrue(formula.get(2).startsWith("formula01,O,8,") && formula.get(2).endsWith("marginKept is satisfied in context y2023"));
		assertTrue(formula.get(3).startsWith("formula02,E,8,") && formula.get(3).endsWith("marginKept is not satisfied in context y2024"));
	}

	@Test
	void labelFileRunsOnlyTheLabelledAssertions() throws Exception {
		// With -flps and a label file, only revenueCoversCosts shows up among the findings, and
		// the footer no longer matches the first test's.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "FORMULA", "-flps", F + "labels.txt", "-o", out.toString() });
		List<String> formula = trace(out, "formula");
		assertEquals(3, formula.size(), formula.toString());
		assertTrue(formula.get(0).contains("revenueCoversCosts"));
		assertEquals("Footer,0,0,0,", formula.get(2));
	}

	@Test
	void tablesOfOneLinkAreRenderedToHtmlAndPdfBesideTheirTrace() throws Exception {
		// -rt takes the template and a label properties file joined by ';', and -rot lists the
		// output formats separated by commas.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "TABLE", "-rt", F + "template.html;" + F + "concept-labels.properties",
				"-rot", "HTML,PDF", "-ts", F + "scale.txt", "-o", out.toString() });
		// The table trace lists the JSON paths as if in the output folder, income before expenses,
		// while the files themselves land under Table_Out.
		assertEquals(List.of(out.resolve("income.json").toString(), out.resolve("expenses.json").toString()), trace(out, "table"));
		Path tableOut = out.resolve("Table_Out");
		String income = Files.readString(tableOut.resolve("income.json"));
		// Each table JSON holds only its own concepts; the value 0.3 follows from the scale file,
		// since the untemplated render in the next test shows Revenue as 300.
		assertTrue(income.contains("\"value\" : \"0.3\"") && !income.contains("Costs"), income);
		String expenses = Files.readString(tableOut.resolve("expenses.json"));
		assertTrue(expenses.contains("\"concept\" : \"Costs\"") && !expenses.contains("Revenue"), expenses);
		String html = Files.readString(tableOut.resolve("template.html"));
		// The rendered page is named after the template; the Expenses caption directly follows the
		// Income heading, and the income row carries the label from the properties file.
		assertTrue(html.contains("<h1>Income</h1><table><caption>Expenses</caption>") && html.contains("<caption>Income</caption>")
				&& html.contains("<td>Total revenue</td><td>y2024</td><td>EUR</td><td>0.3</td>"), html);
		// The PDF is opened with PDFBox and its text extracted; try-with-resources closes it so
		// the temporary folder can be removed afterwards.
		try (PDDocument pdf = Loader.loadPDF(tableOut.resolve("template.pdf").toFile())) {
			assertTrue(new PDFTextStripper().getText(pdf).contains("Total revenue"));
		}
	}

	@Test
	void tableLabelAndRendererOptionsChangeTheOutput() throws Exception {
		// -tlp limits rendering to the table labelled Expenses, so the trace names only its JSON.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "TABLE", "-tr", "html", "-tlp", "Expenses", "-o", out.toString() });
		assertEquals(List.of(out.resolve("expenses.json").toString()), trace(out, "table"));
		// Second run into the same folder, without the label filter: with -tr html the income page
		// is written straight into the output folder, showing the raw concept name and the
		// unscaled 300.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "TABLE", "-tr", "html", "-o", out.toString() });
		assertTrue(Files.readString(out.resolve("income.html")).contains("<td>Revenue</td><td>300</td>"));
	}

	@Test
	void missingRenderingTemplateLeavesTheTablesAndThrowsNothing() throws Exception {
		// A template path that does not exist still leaves the JSON tables, writes no rendered
		// page, and main returns without an exception.
		Bushchat.main(new String[] { F + "instance.xbrl", "-sp", "TABLE", "-rt", F + "no-template.html", "-o", out.toString() });
		assertTrue(Files.exists(out.resolve("Table_Out/income.json")));
		assertFalse(Files.exists(out.resolve("Table_Out/no-template.html")));
	}
}
