// Stand-in for the maker's XBRL library: the driven schemas, linkbases and instances, their concepts, and the OIM output.
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.oim.OIMException;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.oim.generationRequest.RequestParam;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xprocessor.Connection;

import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.SaxonApiException;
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

	@Override
	public URI getOIM(OIMFactory.OIM_TYPE type, RequestParam requestParam) throws OIMException {
		throw new OIMException("not yet");
	}
}
