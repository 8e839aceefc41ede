// Stand-in for the maker's XBRL library: the XBRL, DIMENSION, UTR and FORMULA checks and the TABLE output over the driven documents.
package com.valrotra.verify.engine;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valrotra.jCComponents.api.XBRLApiImpl;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTraceCvsImpl;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.TableScaleKey;
import com.valrotra.verify.utils.TableScaleKeyImpl;
import com.valrotra.verify.utils.policy.VeeryFeature;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.utils.policy.VeeryProperty;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

public class ValidatorImpl implements Validator {

	private static final String ISO4217 = "http://www.xbrl.org/2003/iso4217";
	private static final String FACTS = "/xbrli:xbrl/*[not(self::xbrli:context or self::xbrli:unit"
			+ " or namespace-uri() = 'http://www.xbrl.org/2003/linkbase')]";
	/** Each QName value (element or attribute) of the nodes selected, as {namespace}local. */
	private static final String CLARK = "for $q in %s, $r in resolve-QName(normalize-space($q), $q/ancestor-or-self::*[1])"
			+ " return concat('{', namespace-uri-from-QName($r), '}', local-name-from-QName($r))";

	/** Each fact variable of a value assertion or formula as name={namespace}local of its concept filter. */
	private static final String VARIABLES = "let $a := ., $link := .. return for $arc in $link/variable:variableArc[@xlink:from = $a/@xlink:label],"
			+ " $v in $link/*[@xlink:label = $arc/@xlink:to] return concat(replace($arc/@name, '.*:', ''), '=', ("
			+ String.format(CLARK, "$link/cf:conceptName[@xlink:label = $link/variable:variableFilterArc[@xlink:from = $v/@xlink:label]/@xlink:to]//cf:qname")
			+ ")[1])";

	/** The concepts of the rule nodes reached from a table by its link's arcs: breakdowns, rule nodes and their subtrees. */
	private static final String TABLE_CONCEPTS = "let $link := .., $reach := function($labels, $reach) { let $next := distinct-values(($labels,"
			+ " $link/*[@xlink:from = $labels]/@xlink:to)) return if (count($next) = count($labels)) then $labels else $reach($next, $reach) },"
			+ " $reached := $reach(string(@xlink:label), $reach) return "
			+ String.format(CLARK, "$link/table:ruleNode[@xlink:label = $reached]//formula:qname");

	/** The formulas a consistency assertion names. */
	private static final String CA_FORMULAS = "let $a := ., $link := .. return $link/formula:formula[@xlink:label = $link/*[@xlink:arcrole"
			+ " = 'http://xbrl.org/arcrole/2008/consistency-assertion-formula'][@xlink:from = $a/@xlink:label]/@xlink:to]";

	private Engine engine;

	@Override
	public void validate(Engine engine) {
		this.engine = engine;
		XBRLApiImpl api = (XBRLApiImpl) engine.getApi();
		Set<Specification> specs = engine.getFlaggedSpecification();
		VeeryPolicy policy = engine.getScoreBook().getVeeryPolicy();
		try {
			for (Document d : api.getInstanceRefs()) {
				if (specs.contains(Specification.XBRL)) {
					checkFacts(d, api.getGrammarStore(), policy.isSetFeature(PipitFeature.validate_with_schema));
				}
				if (specs.contains(Specification.DIMENSION)) {
					for (XdmItem m : select(d, "//xbrldi:explicitMember")) {
						String dimension = string(m, String.format(CLARK, "@dimension"));
						if (!api.getGrammarStore().contains(QName.valueOf(dimension))) {
							lodge("dimensionUndeclared", d, (XdmNode) m, ((XdmNode) m).attribute("dimension"));
						}
					}
				}
				if (specs.contains(Specification.UTR)) {
					checkMeasures(d, (String) policy.getProperty(VeeryProperty.unitregistry));
				}
			}
			if (specs.contains(Specification.XBRL) && !policy.isSetFeature(VeeryFeature.instance_only_check)) {
				List<Document> dts = new ArrayList<Document>(api.getSchemaRefs());
				dts.addAll(api.getLinkbaseRefs());
				checkLocators(dts);
			}
			if (specs.contains(Specification.FORMULA)) {
				checkAssertions(api, policy);
			}
			if (specs.contains(Specification.TABLE)) {
				writeTables(api, policy);
			}
		} catch (SaxonApiException | URISyntaxException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each value assertion's test, for each context where every fact variable has a fact. Each consistency assertion's
	 * formulas, their derived values against the reported facts of their concept in a file per assertion, the
	 * consistencyAssertionOut score.
	 */
	@SuppressWarnings("unchecked")
	private void checkAssertions(XBRLApiImpl api, VeeryPolicy policy) throws SaxonApiException, IOException {
		Set<String> labels = labels(policy, VeeryProperty.formula_label_policy, VeeryProperty.executable_formula_labels);
		Map<com.valrotra.jCComponents.xbrldm.xml.QName, String> parameters = (Map<com.valrotra.jCComponents.xbrldm.xml.QName, String>) policy
				.getProperty(VeeryProperty.global_parameters);
		String delimiter = engine.getErrorHamper().getHamper().get(Specification.FORMULA).getDelimiter();
		Map<ConsistencyAssertion, String> outputs = new LinkedHashMap<ConsistencyAssertion, String>();
		for (Document d : api.getLinkbaseRefs()) {
			for (XdmItem item : select(d, "//va:valueAssertion")) {
				XdmNode assertion = (XdmNode) item;
				if (labels == null || labels.contains(XBRLApiImpl.getLabel(assertion))) {
					String id = assertion.attribute("id");
					for (Map.Entry<String, XdmItem> r : evaluate(api, d, assertion, id, "boolean((" + assertion.attribute("test") + "))", parameters).entrySet()) {
						lodge(((XdmAtomicValue) r.getValue()).getBooleanValue() ? "formulaSatisfied" : "formulaNotSatisfied", d, assertion, id, r.getKey());
					}
				}
			}
			for (XdmItem item : select(d, "//ca:consistencyAssertion")) {
				XdmNode assertion = (XdmNode) item;
				String label = XBRLApiImpl.getLabel(assertion);
				if (labels != null && !labels.contains(label)) {
					continue;
				}
				String id = assertion.attribute("id");
				BigDecimal radius = BigDecimal.ZERO;
				String radiusExpression = assertion.attribute("absoluteAcceptanceRadius");
				if (radiusExpression != null) {
					try {
						radius = new BigDecimal(xpath().evaluateSingle("string((" + radiusExpression + "))", assertion).getStringValue());
					} catch (SaxonApiException | NumberFormatException e) {
						lodge("formulaNotEvaluated", d, assertion, id, "-", String.valueOf(e.getMessage()).replace(",", " "));
						continue;
					}
				}
				List<String> lines = new ArrayList<String>();
				for (XdmItem f : xpath().evaluate(CA_FORMULAS, assertion)) {
					XdmNode formula = (XdmNode) f;
					Map<String, String> reported = new HashMap<String, String>();
					for (XdmNode fact : facts(api, string(formula, String.format(CLARK, "formula:aspects/formula:concept/formula:qname")))) {
						reported.put(fact.attribute("contextRef"), fact.getStringValue().trim());
					}
					for (Map.Entry<String, XdmItem> r : evaluate(api, d, formula, id, "string((" + formula.attribute("value") + "))", parameters).entrySet()) {
						String derived = r.getValue().getStringValue();
						String fact = reported.get(r.getKey());
						String result = fact != null ? (matches(derived, fact, radius) ? "TRUE" : "FALSE")
								: "true".equals(assertion.attribute("strict")) ? "FALSE" : "NA";
						lines.add(String.join(delimiter, r.getKey(), result, derived, fact == null ? "" : fact));
					}
				}
				File file = File.createTempFile("consistency", ".csv");
				file.deleteOnExit();
				Files.write(file.toPath(), lines);
				outputs.put(new ConsistencyAssertion(id, label, d.getLocation().toString()), file.getPath());
			}
		}
		if (!outputs.isEmpty()) {
			engine.getScoreBook().updateScore("consistencyAssertionOut", outputs);
		}
	}

	/**
	 * The expression, for each context where every fact variable of the node has a fact, with the variables (numeric facts
	 * as xs:decimal) and the global parameters bound. An expression that cannot be compiled, or evaluated in a context, is
	 * formulaNotEvaluated for it (and that context).
	 */
	private Map<String, XdmItem> evaluate(XBRLApiImpl api, Document d, XdmNode node, String id, String expression,
			Map<com.valrotra.jCComponents.xbrldm.xml.QName, String> parameters) throws SaxonApiException {
		Map<String, XdmItem> results = new LinkedHashMap<String, XdmItem>();
		XPathCompiler compiler = xpath();
		Map<String, Map<String, XdmNode>> variables = new LinkedHashMap<String, Map<String, XdmNode>>();
		for (XdmItem v : xpath().evaluate(VARIABLES, node)) {
			String[] pair = v.getStringValue().split("=", 2);
			Map<String, XdmNode> byContext = new LinkedHashMap<String, XdmNode>();
			for (XdmNode fact : facts(api, pair[1])) {
				byContext.put(fact.attribute("contextRef"), fact);
			}
			variables.put(pair[0], byContext);
			compiler.declareVariable(new net.sf.saxon.s9api.QName(pair[0]));
		}
		if (parameters != null) {
			parameters.keySet().forEach(q -> compiler.declareVariable(name(q)));
		}
		XPathSelector selector;
		try {
			selector = compiler.compile(expression).load();
		} catch (SaxonApiException e) {
			lodge("formulaNotEvaluated", d, node, id, "-", e.getMessage().replace(",", " "));
			return results;
		}
		if (parameters != null) {
			for (Map.Entry<com.valrotra.jCComponents.xbrldm.xml.QName, String> p : parameters.entrySet()) {
				BigDecimal number = number(p.getValue());
				selector.setVariable(name(p.getKey()), number != null ? new XdmAtomicValue(number) : new XdmAtomicValue(p.getValue()));
			}
		}
		Set<String> contexts = new LinkedHashSet<String>();
		variables.values().stream().findFirst().ifPresent(m -> contexts.addAll(m.keySet()));
		variables.values().forEach(m -> contexts.retainAll(m.keySet()));
		for (String context : contexts) {
			try {
				for (Map.Entry<String, Map<String, XdmNode>> v : variables.entrySet()) {
					XdmNode fact = v.getValue().get(context);
					String value = fact.getStringValue().trim();
					selector.setVariable(new net.sf.saxon.s9api.QName(v.getKey()),
							fact.attribute("unitRef") != null ? new XdmAtomicValue(new BigDecimal(value)) : new XdmAtomicValue(value));
				}
				results.put(context, selector.evaluateSingle());
			} catch (SaxonApiException | NumberFormatException e) {
				lodge("formulaNotEvaluated", d, node, id, context, String.valueOf(e.getMessage()).replace(",", " "));
			}
		}
		return results;
	}

	/** The value as a number, or null. */
	private static BigDecimal number(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Equal, or numbers within the radius. */
	private static boolean matches(String derived, String reported, BigDecimal radius) {
		BigDecimal a = number(derived);
		BigDecimal b = number(reported);
		return a != null && b != null ? a.subtract(b).abs().compareTo(radius) <= 0 : derived.equals(reported);
	}

	/** Per table, the facts of the concepts its rule nodes name, as JSON (and HTML) beside the TABLE trace. */
	@SuppressWarnings("unchecked")
	private void writeTables(XBRLApiImpl api, VeeryPolicy policy) throws SaxonApiException, IOException {
		Set<String> labels = labels(policy, VeeryProperty.table_label_policy, VeeryProperty.executable_table_labels);
		Map<TableScaleKey, String> scales = (Map<TableScaleKey, String>) policy.getProperty(VeeryProperty.table_render_scale);
		Set<RendererFactory.TableRendererType> types = (Set<RendererFactory.TableRendererType>) policy.getProperty(VeeryProperty.table_renderer_type);
		ErrorTraceCvsImpl<?, ?> trace = (ErrorTraceCvsImpl<?, ?>) engine.getErrorHamper().getHamper().get(Specification.TABLE);
		File folder = new File(trace.getOutput()).getAbsoluteFile().getParentFile();
		ObjectMapper json = new ObjectMapper();
		for (Document d : api.getLinkbaseRefs()) {
			for (XdmItem item : select(d, "//table:table")) {
				XdmNode table = (XdmNode) item;
				String label = XBRLApiImpl.getLabel(table);
				if (labels != null && !labels.contains(label)) {
					continue;
				}
				String id = table.attribute("id");
				String scale = scales == null ? null : scales.get(new TableScaleKeyImpl(id));
				ArrayNode rows = json.createArrayNode();
				StringBuilder html = new StringBuilder("<table><caption>" + label + "</caption>");
				for (XdmItem concept : xpath().evaluate(TABLE_CONCEPTS, table)) {
					for (XdmNode fact : facts(api, concept.getStringValue())) {
						String value = fact.getStringValue().trim();
						if (scale != null && fact.attribute("unitRef") != null) {
							value = new BigDecimal(value).divide(new BigDecimal(scale), MathContext.DECIMAL64).toPlainString();
						}
						ObjectNode row = rows.addObject().put("concept", fact.getNodeName().getLocalName())
								.put("context", fact.attribute("contextRef")).put("unit", fact.attribute("unitRef")).put("value", value);
						html.append("<tr><td>").append(row.get("concept").asText()).append("</td><td>").append(value).append("</td></tr>");
					}
				}
				File file = new File(folder, id + ".json");
				json.writerWithDefaultPrettyPrinter().writeValue(file,
						json.createObjectNode().put("id", id).put("label", label).set("facts", rows));
				trace.hoardLine(file.getPath());
				if (types != null && types.contains(RendererFactory.TableRendererType.HTML)) {
					Files.writeString(new File(folder, id + ".html").toPath(), "<html><body>" + html + "</table></body></html>\n");
				}
			}
		}
	}

	/** The labels of the policy's label and label file, or null when neither is set. */
	@SuppressWarnings("unchecked")
	private static Set<String> labels(VeeryPolicy policy, VeeryProperty label, VeeryProperty labelFile) {
		Object one = policy.getProperty(label);
		Object many = policy.getProperty(labelFile);
		if (one == null && many == null) {
			return null;
		}
		Set<String> labels = new HashSet<String>();
		if (one != null) {
			labels.add(one.toString());
		}
		if (many != null) {
			labels.addAll((Set<String>) many);
		}
		return labels;
	}

	/** The facts of a concept ({namespace}local): through the XProcessor connection where the API has one. */
	private static List<XdmNode> facts(XBRLApiImpl api, String clark) throws SaxonApiException {
		QName concept = QName.valueOf(clark);
		if (api.getXProcessorConnection() != null) {
			return api.getXProcessorConnection().getFacts(concept);
		}
		List<XdmNode> facts = new ArrayList<XdmNode>();
		for (Document d : api.getInstanceRefs()) {
			for (XdmItem f : select(d, "/xbrli:xbrl/*[@contextRef]")) {
				XdmNode fact = (XdmNode) f;
				if (concept.equals(new QName(fact.getNodeName().getNamespace(), fact.getNodeName().getLocalName()))) {
					facts.add(fact);
				}
			}
		}
		return facts;
	}

	private static net.sf.saxon.s9api.QName name(com.valrotra.jCComponents.xbrldm.xml.QName q) {
		return new net.sf.saxon.s9api.QName(q.getNamespaceURI() == null ? "" : q.getNamespaceURI(), q.getLocalpart());
	}

	private void checkFacts(Document d, Set<QName> concepts, boolean schemaOn) throws SaxonApiException {
		Set<String> contexts = strings(d, "/xbrli:xbrl/xbrli:context/@id");
		Set<String> units = strings(d, "/xbrli:xbrl/xbrli:unit/@id");
		for (XdmItem item : select(d, FACTS)) {
			XdmNode fact = (XdmNode) item;
			String name = fact.getNodeName().getLocalName();
			String contextRef = fact.attribute("contextRef");
			String unitRef = fact.attribute("unitRef");
			if (contextRef != null && !contexts.contains(contextRef)) {
				lodge("xbrlContextRef", d, fact, name, contextRef);
			}
			if (unitRef != null && !units.contains(unitRef)) {
				lodge("xbrlUnitRef", d, fact, name, unitRef);
			}
			if (schemaOn && !concepts.contains(new QName(fact.getNodeName().getNamespace(), name))) {
				lodge("xbrlConceptUndeclared", d, fact, name);
			}
		}
	}

	private void checkMeasures(Document d, String registry) throws SaxonApiException, URISyntaxException {
		Set<String> unitIds = null;
		if (registry != null) {
			XdmNode utr = IrisXSLTTransform.getProcessor().newDocumentBuilder().build(new File(URLHandler.uriHandler(registry)));
			unitIds = new HashSet<String>();
			for (XdmItem id : xpath().evaluate("//*:unitId", utr)) {
				unitIds.add(id.getStringValue().trim());
			}
		}
		for (XdmItem item : select(d, "//xbrli:measure")) {
			QName measure = QName.valueOf(string(item, String.format(CLARK, ".")));
			String text = item.getStringValue().trim();
			if (ISO4217.equals(measure.getNamespaceURI()) && !measure.getLocalPart().matches("[A-Z]{3}")) {
				lodge("utrIso4217", d, (XdmNode) item, text);
			} else if (unitIds != null && !unitIds.contains(measure.getLocalPart())) {
				lodge("utrNotInRegistry", d, (XdmNode) item, text);
			}
		}
	}

	/** Each locator's href names a driven document and, by its fragment, an element of it. */
	private void checkLocators(List<Document> dts) throws SaxonApiException {
		Map<String, Document> byUri = new HashMap<String, Document>();
		for (Document d : dts) {
			byUri.put(((GenericStore) d.getHandler()).getPublicId(), d);
		}
		for (Document d : dts) {
			for (XdmItem item : select(d, "//*[@xlink:type = 'locator']")) {
				String href = ((XdmNode) item).getAttributeValue(new net.sf.saxon.s9api.QName("http://www.w3.org/1999/xlink", "href"));
				URI target = URI.create(((GenericStore) d.getHandler()).getPublicId()).resolve(href.trim());
				Document targetDoc = byUri.get(target.toString().replaceFirst("#.*", ""));
				String id = target.getFragment();
				if (targetDoc == null || (id != null && !id.contains("(")
						&& select(targetDoc, "//*[@id = '" + id.replace("'", "''") + "']").isEmpty())) {
					lodge("xbrlLocHref", d, (XdmNode) item, href);
				}
			}
		}
	}

	private void lodge(String ruleName, Document d, XdmNode node, String... args) {
		IXBRLBookKeepingManager bookKeeping = engine.getScoreBook().getBookKeepingManager();
		String source = bookKeeping.getSource(node.attribute("id"));
		String file = source != null ? source : engine.getErrorHamper().getRelativeSystemId(d.getLocation().toString());
		int line = source != null ? bookKeeping.getLine(node.attribute("id")) : node.getLineNumber();
		for (Rule rule : engine.getRuleRegistry().getRule(ruleName)) {
			if (rule.isActive()) {
				engine.getErrorHamper().lodgeError(rule, args, line, source != null ? -1 : node.getColumnNumber(), file);
			}
		}
	}

	private static XPathCompiler xpath() {
		XPathCompiler xpath = IrisXSLTTransform.getProcessor().newXPathCompiler();
		xpath.declareNamespace("xbrli", "http://www.xbrl.org/2003/instance");
		xpath.declareNamespace("xbrldi", "http://xbrl.org/2006/xbrldi");
		xpath.declareNamespace("xlink", "http://www.w3.org/1999/xlink");
		xpath.declareNamespace("va", "http://xbrl.org/2008/assertion/value");
		xpath.declareNamespace("ca", "http://xbrl.org/2008/assertion/consistency");
		xpath.declareNamespace("variable", "http://xbrl.org/2008/variable");
		xpath.declareNamespace("cf", "http://xbrl.org/2008/filter/concept");
		xpath.declareNamespace("table", "http://xbrl.org/2014/table");
		xpath.declareNamespace("formula", "http://xbrl.org/2008/formula");
		return xpath;
	}

	private static List<XdmItem> select(Document d, String path) throws SaxonApiException {
		List<XdmItem> items = new ArrayList<XdmItem>();
		xpath().evaluate(path, ((GenericStore) d.getHandler()).getNode()).forEach(items::add);
		return items;
	}

	private static Set<String> strings(Document d, String path) throws SaxonApiException {
		Set<String> values = new HashSet<String>();
		select(d, path).forEach(i -> values.add(i.getStringValue()));
		return values;
	}

	private static String string(XdmItem context, String path) {
		try {
			return xpath().evaluateSingle(path, context).getStringValue();
		} catch (SaxonApiException e) {
			return context.getStringValue().trim();
		}
	}
}
