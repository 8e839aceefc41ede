/*
 * Uses the Bushchat object directly, building it from arguments and then calling validate and
 * getResult, to check the OIM JSON output and where its path is reported. It also builds a policy
 * by hand to run DigitalSignature over a signed zip. OIM files are read back with Jackson, and
 * signature findings with trace once the signature's traces are closed.
 */
package com.valrotra.bushchat;

import static com.valrotra.bushchat.XbrlJobTest.FIXTURES;
import static com.valrotra.bushchat.XbrlJobTest.trace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.iparser.app.XBRLRequest;
import com.valrotra.jCComponents.util.URLHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OIM output of an instance, and the signatures of a signed package.
 */
class OimSignatureJobTest {

	static final Path SIGNED = Path.of("src/test/resources/signature/signed.zip");

	@TempDir
	Path out;

	@Test
	void oimJsonHoldsTheFactsAndItsPathIsInOimCsvAndTheResult() throws Exception {
		// The constructor takes the same arguments as main, and -oim json asks for the OIM JSON
		// output.
		Bushchat bushchat = new Bushchat(new String[] { "src/test/resources/formula/instance.xbrl", "-oim", "json", "-o", out.toString() });
		bushchat.validate();

		// oim.csv holds only the URI of OIM.json, with no line break, and the result reports that
		// same string.
		String path = Files.readString(out.resolve("oim.csv"));
		assertEquals(out.resolve("OIM.json").toUri().toString(), path);
		assertEquals(path, bushchat.getResult().getOIM());
		// facts is an object keyed by fact id, so f3 is looked up by name; there are six facts in
		// the fixture.
		JsonNode facts = new ObjectMapper().readTree(out.resolve("OIM.json").toFile()).get("facts");
		assertEquals(6, facts.size());
		JsonNode f3 = facts.get("f3").get("dimensions");
		assertEquals("t:Revenue", f3.get("concept").asText());
		assertEquals("http://example.com/id:E1", f3.get("entity").asText());
		assertEquals("2024-01-01/2024-12-31", f3.get("period").asText());
		assertEquals("iso4217:EUR", f3.get("unit").asText());
		assertEquals("300", facts.get("f3").get("value").asText());
	}

	@Test
	void factWithoutContextStopsTheOutputOrIsSkipped() throws Exception {
		// This instance has a fact whose context c9 is missing; with stop, the run writes no
		// oim.csv and the result has no OIM path.
		Bushchat stop = new Bushchat(new String[] { FIXTURES + "instance.xbrl", "-oim", "json", "-oimErrorHandling", "stop", "-o", out.toString() });
		stop.validate();
		assertFalse(Files.exists(out.resolve("oim.csv")));
		assertNull(stop.getResult().getOIM());

		// With skip the output is still written, leaving two facts; the folder held no OIM.json
		// from the stop run, so this file is this run's.
		Bushchat.main(new String[] { FIXTURES + "instance.xbrl", "-oim", "json", "-oimErrorHandling", "skip", "-o", out.toString() });
		assertEquals(2, new ObjectMapper().readTree(out.resolve("OIM.json").toFile()).get("facts").size());
	}

	/** The README's example. */
	private List<String> signatures(Path zip) throws Exception {
		BushchatPolicy policy = new BushchatPolicy(BushchatConfig.BUSHCHAT_POLICY);
		policy.setBushchatProperty(Property.input, new String[] { zip.toString() });
		policy.setBushchatProperty(Property.specification, new HashSet<>());
		policy.setBushchatProperty(Property.output, out.toString());
		policy.setBushchatFeature(Feature.t);
		policy.setBushchatFeature(Feature.x);
		XBRLRequest request = new XBRLRequest();
		request.setServicingURI(URLHandler.uriHandler(zip.toString()));
		DigitalSignature signature = new DigitalSignature(policy, request);
		signature.build();
		signature.getErrorHamper().getHamper().values().forEach(trace -> trace.close());
		return trace(out, "digitalsignature");
	}

	@Test
	void goodSignatureIsReportedGood() throws Exception {
		// One ds01 line for signatures.xml inside the package, with the letter O.
		assertEquals(List.of("ds01,O,-1,-1,pkg/META-INF/signatures.xml,The signature of pkg/META-INF/signatures.xml is valid"),
				signatures(SIGNED));
	}
}
