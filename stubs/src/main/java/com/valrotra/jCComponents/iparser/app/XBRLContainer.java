// Stand-in for the maker's XBRL library: the schemas, linkbases and instances a driver read.
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;

public class XBRLContainer implements Container {

	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private final List<Document> documents = new ArrayList<Document>();
	private final Map<URI, List<URI>> tree = new LinkedHashMap<URI, List<URI>>();

	@Override
	public synchronized void addDocument(Document document, List<URI> references) {
		documents.add(document);
		tree.put(document.getLocation(), references);
	}

	@Override
	public List<Document> getDocuments() {
		return documents;
	}

	@Override
	public Map<URI, List<URI>> getDocumentTree() {
		return tree;
	}

	public List<Document> getSchemaRefs() {
		return byRoot(XSD, "schema");
	}

	public List<Document> getLinkbaseRefs() {
		return byRoot("http://www.xbrl.org/2003/linkbase", "linkbase");
	}

	public List<Document> getInstanceRefs() {
		return byRoot("http://www.xbrl.org/2003/instance", "xbrl");
	}

	@Override
	public Set<QName> getGrammarStore() {
		Set<QName> concepts = new LinkedHashSet<QName>();
		for (Document d : getSchemaRefs()) {
			XdmNode schema = root(d);
			String tns = schema.attribute("targetNamespace");
			for (XdmNode child : schema.children()) {
				if (child.getNodeKind() == XdmNodeKind.ELEMENT && XSD.equals(child.getNodeName().getNamespace())
						&& "element".equals(child.getNodeName().getLocalName()) && child.attribute("name") != null) {
					concepts.add(new QName(tns == null ? "" : tns, child.attribute("name")));
				}
			}
		}
		return concepts;
	}

	@Override
	public synchronized void dispose() {
		documents.clear();
		tree.clear();
	}

	private List<Document> byRoot(String namespace, String localName) {
		return documents.stream().filter(d -> {
			XdmNode root = root(d);
			return namespace.equals(root.getNodeName().getNamespace()) && localName.equals(root.getNodeName().getLocalName());
		}).collect(Collectors.toList());
	}

	/** The document element. */
	public static XdmNode root(Document d) {
		for (XdmNode child : ((GenericStore) d.getHandler()).getNode().children()) {
			if (child.getNodeKind() == XdmNodeKind.ELEMENT) {
				return child;
			}
		}
		throw new IllegalStateException("No document element : " + d.getLocation());
	}
}
