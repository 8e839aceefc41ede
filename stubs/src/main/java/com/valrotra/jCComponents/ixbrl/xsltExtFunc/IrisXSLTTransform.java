// Stand-in for the maker's XBRL library: the one Saxon processor, and the stand-in validation stylesheet.
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

public class IrisXSLTTransform {

	private static final String STYLESHEET = "com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/validation.xsl";
	private static final Processor PROCESSOR = new Processor(false);
	private static XsltExecutable validation;

	public static Processor getProcessor() {
		return PROCESSOR;
	}

	public static synchronized XsltTransformer getValidationTransformer() throws SaxonApiException {
		if (validation == null) {
			validation = PROCESSOR.newXsltCompiler().compile(new StreamSource(
					IrisXSLTTransform.class.getClassLoader().getResource(STYLESHEET).toString()));
		}
		return validation.load();
	}
}
