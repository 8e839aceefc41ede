// Stand-in for the maker's XBRL library: the one Saxon processor, its f:position extension, and the stand-in validation stylesheet.
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.lib.Feature;
import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

public class IrisXSLTTransform {

	private static final String STYLESHEET = "com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/validation.xsl";
	private static final Processor PROCESSOR = new Processor(false);
	private static XsltExecutable validation;

	static {
		// line numbers for the findings; no DTD is fetched (there is no network)
		PROCESSOR.setConfigurationProperty(Feature.LINE_NUMBERING, true);
		PROCESSOR.getUnderlyingConfiguration().setConfigurationProperty("http://saxon.sf.net/feature/parserFeature?uri="
				+ "http%3A%2F%2Fapache.org%2Fxml%2Ffeatures%2Fnonvalidating%2Fload-external-dtd", false);
		PROCESSOR.registerExtensionFunction(new ExtensionFunction() {
			@Override
			public QName getName() {
				return new QName("urn:stand-in:functions", "position");
			}

			@Override
			public SequenceType getResultType() {
				return SequenceType.makeSequenceType(ItemType.INTEGER, OccurrenceIndicator.ONE_OR_MORE);
			}

			@Override
			public SequenceType[] getArgumentTypes() {
				return new SequenceType[] { SequenceType.makeSequenceType(ItemType.ANY_NODE, OccurrenceIndicator.ONE) };
			}

			/** A node's line and column. */
			@Override
			public XdmValue call(XdmValue[] arguments) {
				XdmNode node = (XdmNode) arguments[0].itemAt(0);
				return new XdmAtomicValue(node.getLineNumber()).append(new XdmAtomicValue(node.getColumnNumber()));
			}
		});
	}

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
