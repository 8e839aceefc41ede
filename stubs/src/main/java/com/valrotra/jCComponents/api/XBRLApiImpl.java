// Stand-in for the maker's XBRL library: the driven schemas, linkbases and instances, their concepts, and the OIM output.
package com.valrotra.jCComponents.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.oim.OIMException;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.oim.generationRequest.FatalErrorHandlingMode;
import com.valrotra.jCComponents.oim.generationRequest.RequestParam;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xprocessor.Connection;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.streams.Steps;

public class XBRLApiImpl implements XBRLApi {

	private final List<Document> schemaRefs;
	private final List<Document> linkbaseRefs;
	private final List<Document> instanceRefs;
	private final Set<QName> grammarStore;
	private final Connection connection;

	public XBRLApiImpl(List<Document> schemaRefs, List<Document> linkbaseRefs, List<Document> instanceRefs,
			SystemManager systemManager, StandardRegistry standardRegistry, Set<QName> grammarStore, APIPolicy policy,
			Map<URI, List<URI>> documentTree, PkgApi taxonomyPackage) {
		this(schemaRefs, linkbaseRefs, instanceRefs, systemManager, standardRegistry, grammarStore, null, policy,
				documentTree, taxonomyPackage);
	}

	public XBRLApiImpl(List<Document> schemaRefs, List<Document> linkbaseRefs, List<Document> instanceRefs,
			SystemManager systemManager, StandardRegistry standardRegistry, Set<QName> grammarStore,
			Connection connection, APIPolicy policy, Map<URI, List<URI>> documentTree, PkgApi taxonomyPackage) {
		this.schemaRefs = new ArrayList<Document>(schemaRefs);
		this.linkbaseRefs = new ArrayList<Document>(linkbaseRefs);
		this.instanceRefs = new ArrayList<Document>(instanceRefs);
		this.grammarStore = grammarStore;
		this.connection = connection;
	}

	public List<Document> getSchemaRefs() {
		return schemaRefs;
	}

	public List<Document> getLinkbaseRefs() {
		return linkbaseRefs;
	}

	public List<Document> getInstanceRefs() {
		return instanceRefs;
	}

	/** The concepts the schemas declare. */
	public Set<QName> getGrammarStore() {
		return grammarStore;
	}

	@Override
	public Connection getXProcessorConnection() {
		return connection;
	}

	/** The consistency assertions of the linkbases. */
	@Override
	public Set<NVerticeConcept> getConsistancyAssertionSet() {
		Set<NVerticeConcept> assertions = new LinkedHashSet<NVerticeConcept>();
		for (Document d : linkbaseRefs) {
			for (XdmNode node : ((GenericStore) d.getHandler()).getNode()
					.select(Steps.descendant("http://xbrl.org/2008/assertion/consistency", "consistencyAssertion")).asList()) {
				assertions.add(new NVerticeConcept(new ConsistencyAssertion(node.attribute("id"), getLabel(node), d.getLocation().toString())));
			}
		}
		return assertions;
	}

	/** The text of the first label resource an arc of its extended link leads to from the resource, or null. */
	public static String getLabel(XdmNode resource) {
		try {
			XdmItem label = IrisXSLTTransform.getProcessor().newXPathCompiler().evaluateSingle(
					"let $r := ., $link := .. return $link/*[local-name() = 'label'][@*:label = $link/*[@*:from = $r/@*:label]/@*:to][1]",
					resource);
			return label == null ? null : label.getStringValue().trim();
		} catch (SaxonApiException e) {
			return null;
		}
	}

	/**
	 * xBRL-JSON of the instances at the request's output path: each fact's value, decimals, concept,
	 * entity, period, unit and explicit dimensions. A fact whose context is missing stops the output
	 * or, in SKIP mode, is left out.
	 */
	@Override
	public URI getOIM(OIMFactory.OIM_TYPE type, RequestParam requestParam) throws OIMException {
		ObjectMapper json = new ObjectMapper();
		ObjectNode root = json.createObjectNode();
		ObjectNode info = root.putObject("documentInfo").put("documentType", "https://xbrl.org/2021/xbrl-json");
		ObjectNode namespaces = info.putObject("namespaces");
		ArrayNode taxonomy = info.putArray("taxonomy");
		ObjectNode facts = root.putObject("facts");
		try {
			XPathCompiler xpath = IrisXSLTTransform.getProcessor().newXPathCompiler();
			xpath.declareNamespace("xbrli", "http://www.xbrl.org/2003/instance");
			xpath.declareNamespace("xbrldi", "http://xbrl.org/2006/xbrldi");
			for (Document d : instanceRefs) {
				XdmNode doc = ((GenericStore) d.getHandler()).getNode();
				for (NamespaceBinding ns : XBRLContainer.root(d).getUnderlyingNode().getAllNamespaces()) {
					namespaces.put(ns.getPrefix(), ns.getNamespaceUri().toString());
				}
				xpath.evaluate("/xbrli:xbrl/*:schemaRef/@*:href", doc).forEach(h -> taxonomy.add(h.getStringValue()));
				Map<String, XdmNode> contexts = new HashMap<String, XdmNode>();
				xpath.evaluate("/xbrli:xbrl/xbrli:context", doc).forEach(c -> contexts.put(((XdmNode) c).attribute("id"), (XdmNode) c));
				int n = 0;
				for (XdmItem item : xpath.evaluate("/xbrli:xbrl/*[@contextRef]", doc)) {
					XdmNode fact = (XdmNode) item;
					String id = fact.attribute("id") != null ? fact.attribute("id") : "f" + ++n;
					XdmNode context = contexts.get(fact.attribute("contextRef"));
					if (context == null) {
						if (requestParam.getFatalErrorHandlingMode() == FatalErrorHandlingMode.SKIP) {
							continue;
						}
						throw new OIMException("Fact " + fact.getNodeName() + " names no context : " + fact.attribute("contextRef"));
					}
					ObjectNode o = facts.putObject(id).put("value", fact.getStringValue().trim());
					if (fact.attribute("decimals") != null) {
						o.put("decimals", fact.attribute("decimals"));
					}
					ObjectNode dims = o.putObject("dimensions").put("concept", fact.getNodeName().toString())
							.put("entity", string(xpath, "xbrli:entity/xbrli:identifier/concat(@scheme, ':', normalize-space())", context))
							.put("period", string(xpath, "xbrli:period/(if (xbrli:instant) then normalize-space(xbrli:instant)"
									+ " else concat(normalize-space(xbrli:startDate), '/', normalize-space(xbrli:endDate)))", context));
					if (fact.attribute("unitRef") != null) {
						dims.put("unit", string(xpath, "string-join(/xbrli:xbrl/xbrli:unit[@id = '" + fact.attribute("unitRef")
								+ "']//xbrli:measure/normalize-space(), '*')", doc));
					}
					for (XdmItem m : xpath.evaluate(".//xbrldi:explicitMember", context)) {
						dims.put(((XdmNode) m).attribute("dimension"), m.getStringValue().trim());
					}
				}
			}
			File output = new File(requestParam.getOutputPath());
			output.getAbsoluteFile().getParentFile().mkdirs();
			json.writerWithDefaultPrettyPrinter().writeValue(output, root);
			return output.toURI();
		} catch (SaxonApiException | IOException e) {
			throw new OIMException(e.getMessage());
		}
	}

	private static String string(XPathCompiler xpath, String path, XdmNode context) throws SaxonApiException {
		return xpath.evaluateSingle(path, context).getStringValue();
	}
}
