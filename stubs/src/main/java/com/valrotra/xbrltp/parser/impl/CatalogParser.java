// Stand-in for the maker's XBRL library: reads an OASIS XML catalog (rewriteURI, rewriteSystem, uri).
package com.valrotra.xbrltp.parser.impl;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;

import java.io.File;
import java.net.URI;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

public class CatalogParser {

	private static final CatalogParser INSTANCE = new CatalogParser();

	public static CatalogParser getInstance() {
		return INSTANCE;
	}

	public Validation validateCatalogXml(Source source) throws SaxonApiException {
		URI file = source.getSystemId();
		XdmNode doc = IrisXSLTTransform.getProcessor().newDocumentBuilder().build(new File(file));
		Catalog catalog = new Catalog();
		for (XdmItem item : IrisXSLTTransform.getProcessor().newXPathCompiler().evaluate("//*:rewriteURI | //*:rewriteSystem | //*:uri", doc)) {
			XdmNode entry = (XdmNode) item;
			String local = entry.getNodeName().getLocalName();
			URI target = file.resolve(entry.attribute("uri".equals(local) ? "uri" : "rewritePrefix"));
			if ("uri".equals(local)) {
				catalog.addUri(entry.attribute("name"), target);
			} else {
				catalog.addRewrite(entry.attribute("rewriteURI".equals(local) ? "uriStartString" : "systemIdStartString"), target);
			}
		}
		return new Validation(catalog);
	}

	/** The catalog read. */
	public static class Validation {

		private final Catalog report;

		Validation(Catalog report) {
			this.report = report;
		}

		public Catalog getReport() {
			return report;
		}
	}
}
