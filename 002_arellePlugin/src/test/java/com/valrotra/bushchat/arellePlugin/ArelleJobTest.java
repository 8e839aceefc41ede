/*
 * Calls the plug-in's main methods, one in a child JVM, and checks the XML log or output they
 * leave. Everything runs from the tests' working folder, and fixtures are found through the
 * basedir system property.
 */
package com.valrotra.bushchat.arellePlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.arellePlugin.csvTransformer.XMLArelleOutputCSVTransformer;
import com.valrotra.bushchat.arellePlugin.validator.ArelleValidator;
import com.valrotra.bushchat.arellePlugin.validator.ArelleXULE;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in's mains, run from stubs/Arelle (the tests' working folder).
 */
class ArelleJobTest {

	/**
	 * basedir has to be set as a system property; Path.of fails on a null first part while the
	 * class is loaded.
	 */
	static final Path FIXTURES = Path.of(System.getProperty("basedir"), "src/test/resources");

	@TempDir
	Path out;

	@Test
	void validatorChecksEachFileIntoOneLog() throws Exception {
		Path log = out.resolve("log.xml");
		// Two inputs joined by a comma go into one log file.
		ArelleValidator.main(new String[] { FIXTURES.resolve("a.xbrl") + "," + FIXTURES.resolve("b.xbrl"), log.toString() });
		String text = Files.readString(log);
		assertTrue(text.contains("code=\"xbrl:contextRef\"") && text.contains("a.xbrl\" sourceLine=\"8\""), text);
		assertTrue(text.contains("code=\"xbrl:unitRef\"") && text.contains("b.xbrl\" sourceLine=\"9\""), text);
		// Splitting on "<entry " gives one more piece than there are entries, for example three
		// pieces for two, so this asserts one entry for each input.
		assertEquals(2, text.split("<entry ").length - 1);
	}

	@Test
	void fixedInputMainsReportTheirMissingInput() throws Exception {
		Path junk = Path.of("D:\\ValidatorData\\bushchat_folderStructure\\veery\\xuleoutput.csv");
		try {
			// With no arguments, ArelleXULE writes to a fixed path, which is read and then deleted
			// in finally even if the assertion fails.
			ArelleXULE.main(new String[0]);
			assertTrue(Files.readString(junk).startsWith("IOerror##E##"));
		} finally {
			Files.deleteIfExists(junk);
		}
		// Run in its own JVM because its main ends with exit status 2, which is checked along with
		// the input name it reports.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), XMLArelleOutputCSVTransformer.class.getName()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(2, p.waitFor());
		assertTrue(output.contains("arelleOutefm08.xml"), output);
	}
}
