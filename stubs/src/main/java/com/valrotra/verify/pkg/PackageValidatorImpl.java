// Stand-in for the maker's XBRL library: a package has one top folder, a well-formed taxonomyPackage.xml and a report.
package com.valrotra.verify.pkg;

import com.valrotra.jCComponents.api.PkgApiImpl;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.resources.Rule;

import java.io.File;
import java.nio.file.Path;

import net.sf.saxon.s9api.SaxonApiException;

public class PackageValidatorImpl implements Validator {

	private static final String TAXONOMY_PACKAGE = "META-INF/taxonomyPackage.xml";

	/** Each finding names the zip; those on the whole package are placed at it. */
	@Override
	public void validate(Engine engine) {
		PkgApiImpl api = (PkgApiImpl) engine.getApi();
		Path top = api.getPkgSource().getBase();
		String name = api.getFileName();
		if (top.equals(api.getRoot())) {
			lodge(engine, "xpkgTopFolder", name, name);
		}
		File tp = top.resolve(TAXONOMY_PACKAGE).toFile();
		if (!tp.isFile()) {
			lodge(engine, "xpkgTaxonomyPackageMissing", TAXONOMY_PACKAGE, name);
		} else {
			try {
				IrisXSLTTransform.getProcessor().newDocumentBuilder().build(tp);
			} catch (SaxonApiException e) {
				lodge(engine, "xpkgTaxonomyPackageMalformed", TAXONOMY_PACKAGE, name, e.getMessage());
			}
		}
		if (api.getTaxonomyPackage().getReportPackage().getReports().getReports().isEmpty()) {
			lodge(engine, "xpkgNoReport", name, name);
		}
	}

	private void lodge(Engine engine, String ruleName, String file, String... args) {
		for (Rule rule : engine.getRuleRegistry().getRule(ruleName)) {
			if (rule.isActive()) {
				engine.getErrorHamper().lodgeError(rule, args, -1, -1, file);
			}
		}
	}
}
