// Stand-in for the maker's XBRL library: the XBRL, DIMENSION and UTR checks over the driven documents.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.api.XBRLApiImpl;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryFeature;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.utils.policy.VeeryProperty;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

public class ValidatorImpl implements Validator {

	private static final String ISO4217 = "http://www.xbrl.org/2003/iso4217";
	private static final String FACTS = "/xbrli:xbrl/*[not(self::xbrli:context or self::xbrli:unit"
			+ " or namespace-uri() = 'http://www.xbrl.org/2003/linkbase')]";
	/** A QName-valued attribute as {namespace}local. */
	private static final String CLARK = "let $q := resolve-QName(normalize-space(%s), .)"
			+ " return concat('{', namespace-uri-from-QName($q), '}', local-name-from-QName($q))";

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
		} catch (SaxonApiException | java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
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

	private void checkMeasures(Document d, String registry) throws SaxonApiException, java.net.URISyntaxException {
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
