/*
 * Checks general runner options, each by the traces or files a run leaves in the temporary folder:
 * -c, -j, -ou, -r and -W. It also checks a specification folder reached through the class path,
 * and that the configuration class loads when its properties resource cannot be found. One test
 * starts a second JVM so it can put a folder first on the class path; another uses a separate
 * class loader so the configuration class initialises again.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.FIXTURES;
import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.utils.BushchatConfig;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options every run takes, and resolution through the repository.
 */
class OptionsTest {

	@TempDir
	Path out;

	@Test
	void tracesBesideTheInputWithC() throws Exception {
		// Copies the schema, its label file and the instance into one folder, since the instance
		// refers to them by relative name.
		Path schema = Files.copy(Path.of(FIXTURES + "schema.xsd"), out.resolve("schema.xsd"));
		Files.copy(Path.of(FIXTURES + "label.xml"), out.resolve("label.xml"));
		Files.copy(Path.of(FIXTURES + "instance.xbrl"), schema.resolveSibling("instance.xbrl"));
		// No -o here: with -c the xbrl trace turns up in the input's own folder.
		Bushchat.main(new String[] { out.resolve("instance.xbrl").toString(), "-sp", "XBRL", "-c" });
		assertEquals(1, trace(out, "xbrl").size());
	}

	@Test
	void namePrefixWithJ() throws Exception {
		// -j prefixes each trace name with digits and an underscore.
		Bushchat.main(new String[] { FIXTURES + "instance.xbrl", "-sp", "XBRL", "-j", "-o", out.toString() });
		try (Stream<Path> files = Files.list(out)) {
			List<String> names = files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
			assertEquals(2, names.size());
			// Sorting puts "N_xbrl.csv" before "N_xbrl_schema.csv" because '.' sorts before '_',
			// and the folder holds nothing but these two traces.
			assertTrue(names.get(0).matches("\\d+_xbrl\\.csv") && names.get(1).matches("\\d+_xbrl_schema\\.csv"), names.toString());
		}
	}

	@Test
	void otherUrisAreDrivenWithOu() throws Exception {
		// -ou adds the broken label linkbase by URI, which brings in a second xbrl line about
		// t_Gone.
		Bushchat.main(new String[] { FIXTURES + "instance.xbrl", "-sp", "XBRL", "-o", out.toString(), "-ou",
				Path.of(FIXTURES + "broken-label.xml").toUri().toString() });
		List<String> xbrl = trace(out, "xbrl");
		assertEquals(2, xbrl.size(), xbrl.toString());
		assertTrue(xbrl.get(1).contains("t_Gone"));
	}

	@Test
	void repositoryResolvesRemoteSchemaAndSpecificationFoldersAddFilesUnlessW() throws Exception {
		// the repository and the XBRL resource folder of the tests hold example.org/t/schema
		String remote = remote();
		// Without a repository the example.org schema cannot be read, giving a pipit02 line naming
		// its URL.
		Bushchat.main(new String[] { remote, "-sp", "XBRL", "-o", out.toString() });
		List<String> schema = trace(out, "xbrl_schema");
		assertEquals(1, schema.size());
		assertTrue(schema.get(0).startsWith("pipit02,E,") && schema.get(0).contains("http://example.org/t/schema.xsd"));

		// With -r the schema resolves, and the extra label file from the test resources adds an
		// xbrl04 finding on t_Extra.
		Bushchat.main(new String[] { remote, "-sp", "XBRL", "-r", "src/test/resources/repository",
				"-o", out.toString() });
		assertEquals(List.of(), trace(out, "xbrl_schema"));
		List<String> xbrl = trace(out, "xbrl");
		assertEquals(1, xbrl.size(), xbrl.toString());
		assertTrue(xbrl.get(0).startsWith("xbrl04,E,") && xbrl.get(0).contains("t_Extra"));

		// -W as well leaves the xbrl trace empty, so that extra file is no longer added.
		Bushchat.main(new String[] { remote, "-sp", "XBRL", "-W", "-r", "src/test/resources/repository",
				"-o", out.toString() });
		assertEquals(List.of(), trace(out, "xbrl"));
	}

	@Test
	void specificationFolderUnderAPathWithASpaceAddsItsFiles() throws Exception {
		// The folder name holds a space on purpose, and the xbrl/example.org/t/schema layout below
		// it is what the run picks up as a specification folder.
		Path classes = out.resolve("resource folder");
		Path folder = Files.createDirectories(classes.resolve("xbrl/example.org/t/schema"));
		Files.copy(Path.of(FIXTURES + "example.org/t/schema/extra-label.xml"), folder.resolve("extra-label.xml"));
		// A child JVM is needed to put this folder first on the class path; it runs with the
		// test's own working folder.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				classes + File.pathSeparator + System.getProperty("java.class.path"), Bushchat.class.getName(), remote(), "-sp", "XBRL",
				"-r", "src/test/resources/repository", "-o", out.toString()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The exit status must be 0, and the child's combined output is shown if it is not.
		assertEquals(0, p.waitFor(), output);
		List<String> xbrl = trace(out, "xbrl");
		assertTrue(xbrl.size() == 1 && xbrl.get(0).contains("t_Extra"), xbrl.toString());
	}

	@Test
	void settingsThatAreMissingAreLoggedNotFatal() throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(Path.of(entry).toUri().toURL());
		}
		// The parent is the platform loader, so BushchatConfig is loaded afresh from the class
		// path URLs rather than taken from the test's loader, and bushchat.properties is hidden
		// from it.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
			@Override
			public URL getResource(String name) {
				return "bushchat.properties".equals(name) ? null : super.getResource(name);
			}
		}) {
			// Initialising the class must not throw; the loader is closed once it is done.
			Class.forName(BushchatConfig.class.getName(), true, loader);
		}
	}

	/**
	 * Writes a copy of remote.xbrl into the output folder with its schema URL moved to example.org
	 * and returns that file's path.
	 */
	private String remote() throws Exception {
		return Files.writeString(out.resolve("remote.xbrl"), Files.readString(Path.of(FIXTURES + "remote.xbrl"))
				.replace("example.com/t/schema.xsd", "example.org/t/schema.xsd")).toString();
	}
}
