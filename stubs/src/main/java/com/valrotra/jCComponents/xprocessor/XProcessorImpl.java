// Stand-in for the maker's XBRL library: the XProcessor named in bushchat.properties: in-memory databases of parsed documents.
package com.valrotra.jCComponents.xprocessor;

import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XProcessorImpl implements XProcessor, Connection {

	private static final Logger logger = LogManager.getLogger(XProcessorImpl.class);

	private final Map<String, List<XdmNode>> databases = new LinkedHashMap<String, List<XdmNode>>();
	private final Map<QName, List<XdmNode>> factIndex = new HashMap<QName, List<XdmNode>>();
	private List<XdmNode> current;

	@Override
	public void setRepository(URI repository) {
	}

	@Override
	public synchronized void createDB(String name, boolean inMemory) {
		current = new ArrayList<XdmNode>();
		databases.put(name, current);
	}

	@Override
	public synchronized void load(URI document) throws XProcessorException {
		try {
			current.add(IrisXSLTTransform.getProcessor().newDocumentBuilder().build(new File(document)));
		} catch (SaxonApiException e) {
			throw new XProcessorException("Cannot load " + document, e);
		}
	}

	@Override
	public void commit() {
	}

	/** Indexes the instances' facts by concept. */
	@Override
	public synchronized void initiateStandardIndexing() throws XProcessorException {
		factIndex.clear();
		try {
			for (List<XdmNode> database : databases.values()) {
				for (XdmNode doc : database) {
					for (XdmItem item : IrisXSLTTransform.getProcessor().newXPathCompiler()
							.evaluate("/*:xbrl[namespace-uri() = 'http://www.xbrl.org/2003/instance']/*[@contextRef]", doc)) {
						XdmNode fact = (XdmNode) item;
						factIndex.computeIfAbsent(new QName(fact.getNodeName().getNamespace(), fact.getNodeName().getLocalName()),
								k -> new ArrayList<XdmNode>()).add(fact);
					}
				}
			}
		} catch (SaxonApiException e) {
			throw new XProcessorException("Indexing failed", e);
		}
	}

	@Override
	public synchronized void info() {
		databases.forEach((name, docs) -> logger.info("XProcessor database " + name + " : " + docs.size() + " documents"));
		logger.info("XProcessor index : " + factIndex.size() + " concepts");
	}

	@Override
	public Connection getConnection() {
		return this;
	}

	@Override
	public synchronized List<XdmNode> getFacts(QName concept) {
		return factIndex.getOrDefault(concept, Collections.emptyList());
	}

	@Override
	public void close() {
	}

	@Override
	public synchronized void drop() {
		databases.clear();
		factIndex.clear();
	}
}
