/*
 * Runs the XBRL and XULE passes in a child JVM whose working folder is ../stubs/Arelle, then reads
 * the xule trace and the rendered page from the output folder. Options for the rule set and the
 * rendering template are added by each test to a fixed command line.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.FIXTURES;
import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XULE rules and FERC rendering through the Arelle stand-in, started in stubs/Arelle as the
 * README says.
 */
class XuleJobTest {

	@TempDir
	Path out;

	/**
	 * The instance is given as an absolute path and the output folder with a trailing slash, since
	 * the child runs in another folder; -tpo names tp.zip.
	 */
	private void run(String... options) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Bushchat.class.getName(),
				Path.of(FIXTURES + "instance.xbrl").toAbsolutePath().toString(), "-sp", "XBRL,XULE", "-tpo", "tp.zip", "-o", out + "/"));
		command.addAll(List.of(options));
		Process p = new ProcessBuilder(command).directory(Path.of("../stubs/Arelle").toFile()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The exit status must be 0, and the child's combined output is shown if it is not.
		assertEquals(0, p.waitFor(), output);
	}

	@Test
	void ruleSetGivesTheMissingConceptsCodeAndTheTemplateRendersTheFacts() throws Exception {
		// Each rule line is code|concept|message; only the rule on Dividends yields a finding, so
		// Revenue is taken as present in the instance.
		Path rules = Files.writeString(out.resolve("rules.txt"), "FERC.001|t:Revenue|Revenue is reported\nFERC.002|t:Dividends|Dividends are reported\n");
		run("-xuleRuleSet", rules.toString(), "-fercRenderingTemplate", "Form1");
		List<String> xule = trace(out, "xule");
		assertEquals(1, xule.size(), xule.toString());
		assertTrue(xule.get(0).startsWith("FERC.002,E,") && xule.get(0).endsWith("Dividends are reported"), xule.get(0));
		String html = Files.readString(out.resolve("FERC_RENDER.html"));
		// The template name Form1 becomes the page title, and the Costs fact is rendered with its
		// context, unit and value 400.
		assertTrue(html.contains("<title>Form1</title>") && html.contains("<td>Costs</td><td>c1</td><td>EUR</td><td>400</td>"), html);
	}
}
