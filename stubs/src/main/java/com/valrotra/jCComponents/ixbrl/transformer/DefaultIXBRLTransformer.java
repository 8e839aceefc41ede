// Stand-in for the maker's XBRL library: extracts the XBRL instance of an inline XBRL document set.
package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.streams.Steps;

public class DefaultIXBRLTransformer {

	private static final String XBRLI = "http://www.xbrl.org/2003/instance";
	private static final String LINK = "http://www.xbrl.org/2003/linkbase";
	private static final String XLINK = "http://www.w3.org/1999/xlink";

	private String[] xbrlInputFilePath = new String[0];
	private final TargetRefs targetRefs = new TargetRefs();

	/** One instance for the whole set, named after its first document, in a temp folder. */
	public void transformToXBRL(String[] files, Version version) throws Exception {
		String first = new File(URLHandler.uriHandler(files[0])).getName();
		String name = first.contains(".") ? first.substring(0, first.lastIndexOf('.')) : first;
		File instance = new File(Files.createTempDirectory("ixbrl").toFile(), name + ".xbrl");
		TargetRefs.TargetRef refs = new TargetRefs.TargetRef();
		XPathCompiler xpath = IrisXSLTTransform.getProcessor().newXPathCompiler();
		xpath.declareNamespace("xlink", XLINK);
		try (OutputStream os = new FileOutputStream(instance)) {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("xbrli", "xbrl", XBRLI);
			w.writeNamespace("xbrli", XBRLI);
			w.writeNamespace("link", LINK);
			w.writeNamespace("xlink", XLINK);
			for (String file : files) {
				URI uri = URLHandler.uriHandler(file);
				XdmNode doc = IrisXSLTTransform.getProcessor().newDocumentBuilder().build(new File(uri));
				int known = refs.schemaRef.size();
				for (XdmItem ref : xpath.evaluate("//*:references/*:schemaRef/@xlink:href", doc)) {
					refs.schemaRef.add(uri.resolve(ref.getStringValue().trim()).toString());
				}
				for (XdmItem ref : xpath.evaluate("//*:references/*:linkbaseRef/@xlink:href", doc)) {
					refs.linkbaseRefs.add(uri.resolve(ref.getStringValue().trim()).toString());
				}
				for (String ref : refs.schemaRef.subList(known, refs.schemaRef.size())) {
					reference(w, "schemaRef", ref);
				}
				for (XdmItem item : xpath.evaluate("//*:resources/*", doc)) {
					copy(w, (XdmNode) item);
				}
				for (XdmItem item : xpath.evaluate("//*:nonFraction | //*:nonNumeric", doc)) {
					fact(w, (XdmNode) item, xpath);
				}
			}
			w.writeEndElement();
			w.writeEndDocument();
			w.close();
		}
		if (!refs.schemaRef.isEmpty()) {
			targetRefs.refs.put(name, refs);
		}
		xbrlInputFilePath = new String[] { instance.getAbsolutePath() };
	}

	private void reference(XMLStreamWriter w, String element, String href) throws Exception {
		w.writeEmptyElement("link", element, LINK);
		w.writeAttribute("xlink", XLINK, "type", "simple");
		w.writeAttribute("xlink", XLINK, "href", href);
	}

	/** A context or unit as it stands, with the namespaces in scope. */
	private void copy(XMLStreamWriter w, XdmNode node) throws Exception {
		QName name = node.getNodeName();
		w.writeStartElement(name.getPrefix(), name.getLocalName(), name.getNamespace());
		for (NamespaceBinding ns : node.getUnderlyingNode().getAllNamespaces()) {
			w.writeNamespace(ns.getPrefix(), ns.getNamespaceUri().toString());
		}
		for (XdmNode attribute : node.select(Steps.attribute()).asList()) {
			w.writeAttribute(attribute.getNodeName().getLocalName(), attribute.getStringValue());
		}
		for (XdmNode child : node.children()) {
			if (child.getNodeKind() == XdmNodeKind.ELEMENT) {
				copy(w, child);
			} else if (child.getNodeKind() == XdmNodeKind.TEXT) {
				w.writeCharacters(child.getStringValue());
			}
		}
		w.writeEndElement();
	}

	/** nonFraction: grouping removed, scale and sign applied; nonNumeric: its text. */
	private void fact(XMLStreamWriter w, XdmNode node, XPathCompiler xpath) throws Exception {
		String clark = xpath.evaluateSingle("let $q := resolve-QName(normalize-space(@name), .)"
				+ " return concat('{', namespace-uri-from-QName($q), '}', local-name-from-QName($q))", node).getStringValue();
		javax.xml.namespace.QName name = javax.xml.namespace.QName.valueOf(clark);
		w.writeStartElement("f", name.getLocalPart(), name.getNamespaceURI());
		w.writeNamespace("f", name.getNamespaceURI());
		for (String attribute : new String[] { "id", "contextRef", "unitRef", "decimals" }) {
			if (node.attribute(attribute) != null) {
				w.writeAttribute(attribute, node.attribute(attribute));
			}
		}
		String value = node.getStringValue().trim();
		if ("nonFraction".equals(node.getNodeName().getLocalName())) {
			String format = node.attribute("format") == null ? "" : node.attribute("format");
			String digits = format.contains("comma") && format.contains("decimal")
					? value.replaceAll("[^0-9,]", "").replace(',', '.') : value.replaceAll("[^0-9.]", "");
			BigDecimal number = new BigDecimal(digits.isEmpty() ? "0" : digits);
			if (node.attribute("scale") != null) {
				number = number.movePointRight(Integer.parseInt(node.attribute("scale")));
			}
			value = ("-".equals(node.attribute("sign")) ? number.negate() : number).toPlainString();
		}
		w.writeCharacters(value);
		w.writeEndElement();
	}

	public String[] getXbrlInputFilePath() {
		return xbrlInputFilePath;
	}

	public TargetRefs getTargetRefs() {
		return targetRefs;
	}

	/** The references of each extracted instance, by its name. */
	public static class TargetRefs {

		private final Map<String, TargetRef> refs = new HashMap<String, TargetRef>();

		/** Null when the instance has no schemaRef. */
		public TargetRef getTargetRef(String name) {
			return refs.get(name);
		}

		/** Absolute URIs. */
		public static class TargetRef {
			public List<String> schemaRef = new ArrayList<String>();
			public List<String> linkbaseRefs = new ArrayList<String>();
		}
	}
}
