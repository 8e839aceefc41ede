// Stand-in for the maker's XBRL library: reads each grammar and servicing URI and every document they reach, once each.
package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;

import java.io.File;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;

public class DriverImpl implements Driver {

	private static final String REFERENCES = "//*[@xlink:type = ('simple', 'locator')]/@xlink:href"
			+ " | //xsd:import/@schemaLocation | //xsd:include/@schemaLocation";

	private final Request request;
	private final List<DriverEventListener> listeners = new ArrayList<DriverEventListener>();
	private final Deque<URI> queue = new ArrayDeque<URI>();
	private final Set<URI> seen = new HashSet<URI>();
	private EntityResolver entityResolver;
	private Container container;
	private ErrorTrace errorTrace;

	public DriverImpl(Request request, PipitPolicy policy, IXBRLBookKeepingManager bookKeepingManager) {
		this.request = request;
	}

	@Override
	public void setEntityResolver(EntityResolver entityResolver) {
		this.entityResolver = entityResolver;
	}

	@Override
	public void setResolverFactory(ResolverFactory resolverFactory) {
	}

	@Override
	public void setContainer(Container container) {
		this.container = container;
	}

	@Override
	public void setErrorTrace(ErrorTrace errorTrace) {
		this.errorTrace = errorTrace;
	}

	@Override
	public void setDocumentFactory(DocumentFactory documentFactory) {
	}

	@Override
	public void registerDriverEventListener(DriverEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void drive() {
		Helper helper = this::enqueue;
		listeners.forEach(l -> l.onDriveStart(helper));
		List<URI> servicing = request.getServicingURI();
		for (URI grammar : request.getGrammarURI()) {
			enqueue(servicing.isEmpty() ? grammar : servicing.get(0).resolve(grammar));
		}
		servicing.forEach(this::enqueue);
		while (!queue.isEmpty()) {
			read(queue.poll(), helper);
		}
		listeners.forEach(l -> l.onDriveEnd(helper));
	}

	private void enqueue(URI uri) {
		try {
			URI document = new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null).normalize();
			if (seen.add(document)) {
				queue.add(document);
			}
		} catch (Exception e) {
			errorTrace.hoardError("pipit01", -1, -1, "Invalid reference : " + uri, null, uri.toString());
		}
	}

	private void read(URI uri, Helper helper) {
		URI local = entityResolver.resolve(uri);
		Src source = new Src(uri, local, null);
		listeners.forEach(l -> l.beforeDrivingURI(source, helper));
		if (!"file".equals(local.getScheme())) {
			errorTrace.hoardError("pipit02", -1, -1, "Remote document with no local copy : " + uri, null, uri.toString());
			return;
		}
		XdmNode node;
		List<URI> references = new ArrayList<URI>();
		try {
			DocumentBuilder builder = IrisXSLTTransform.getProcessor().newDocumentBuilder();
			builder.setLineNumbering(true);
			node = builder.build(new File(local));
			XPathCompiler xpath = IrisXSLTTransform.getProcessor().newXPathCompiler();
			xpath.declareNamespace("xlink", "http://www.w3.org/1999/xlink");
			xpath.declareNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
			for (XdmItem href : xpath.evaluate(REFERENCES, node)) {
				references.add(uri.resolve(URI.create(href.getStringValue().trim().replace(" ", "%20"))));
			}
		} catch (SaxonApiException e) {
			errorTrace.hoardError("pipit01", e.getLineNumber(), -1, "Document could not be read : " + e.getMessage(),
					null, uri.toString());
			return;
		} catch (Exception e) {
			errorTrace.hoardError("pipit01", -1, -1, "Document could not be read : " + e.getMessage(), null,
					uri.toString());
			return;
		}
		container.addDocument(new GenericStore("doc" + seen.size() + "_" + System.nanoTime(), uri.toString(), local, node),
				references);
		references.forEach(this::enqueue);
		QName root = null;
		for (XdmNode child : node.children()) {
			if (child.getNodeKind() == XdmNodeKind.ELEMENT) {
				root = new QName(child.getNodeName().getNamespace(), child.getNodeName().getLocalName());
			}
		}
		QName rootName = root;
		listeners.forEach(l -> l.afterDrivingURI(source, rootName, helper));
	}
}
