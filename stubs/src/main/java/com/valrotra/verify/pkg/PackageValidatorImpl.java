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

	@Override
	public void validate(Engine engine) {
		PkgApiImpl api = (PkgApiImpl) engine.getApi();
		Path top = api.getPkgSource().getBase();
		String name = api.getRoot().relativize(top).toString();
		if (top.equals(api.getRoot())) {
			lodge(engine, "xpkgTopFolder", name);
		}
		File tp = top.resolve("META-INF/taxonomyPackage.xml").toFile();
		if (!tp.isFile()) {
			lodge(engine, "xpkgTaxonomyPackageMissing", name);
		} else {
			try {
				IrisXSLTTransform.getProcessor().newDocumentBuilder().build(tp);
			} catch (SaxonApiException e) {
				lodge(engine, "xpkgTaxonomyPackageMalformed", name, e.getMessage());
			}
		}
		if (api.getTaxonomyPackage().getReportPackage().getReports().getReports().isEmpty()) {
			lodge(engine, "xpkgNoReport", name);
		}
	}

	private void lodge(Engine engine, String ruleName, String... args) {
		for (Rule rule : engine.getRuleRegistry().getRule(ruleName)) {
			if (rule.isActive()) {
				engine.getErrorHamper().lodgeError(rule, args, -1, -1, "META-INF/taxonomyPackage.xml");
			}
		}
	}
}
