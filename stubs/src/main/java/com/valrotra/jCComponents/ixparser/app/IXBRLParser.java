// Stand-in for the maker's XBRL library: inline XBRL well-formedness, and validity against the iXBRL schema when the repository holds it.
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class IXBRLParser {

	private static String repository;

	public static void loadGrammar(String repositoryLocation) {
		repository = repositoryLocation;
	}

	public static void validateIXBRL(IXBRLRequest request, ErrorTrace trace) throws SAXException, IOException {
		validate(request, trace, "ixs");
	}

	/** Each input parsed (one that can't be read is one finding), then validated against the request's grammar where the repository holds it. */
	static void validate(Request request, ErrorTrace trace, String code) throws SAXException, IOException {
		File grammar = grammar(request.getGrammarURI().get(0));
		for (URI input : request.getServicingURI()) {
			String name = new File(input).getName();
			ErrorHandler handler = new ErrorHandler() {
				@Override
				public void warning(SAXParseException e) {
				}

				@Override
				public void error(SAXParseException e) {
					trace.hoardError(code + "02", e.getLineNumber(), e.getColumnNumber(), e.getMessage(), null, name);
				}

				@Override
				public void fatalError(SAXParseException e) {
					trace.hoardError(code + "01", e.getLineNumber(), e.getColumnNumber(), e.getMessage(), null, name);
				}
			};
			SAXParser parser = new SAXParser();
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.setErrorHandler(handler);
			try {
				parser.parse(input.toString());
			} catch (SAXParseException e) {
				continue;
			} catch (IOException e) {
				trace.hoardError(code + "01", -1, -1, "Document could not be read : " + e.getMessage(), null, name);
				continue;
			}
			if (grammar != null) {
				Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(grammar).newValidator();
				validator.setErrorHandler(handler);
				validator.validate(new StreamSource(input.toString()));
			}
		}
	}

	/** The grammar's file in the run's repository, else in the loaded one; null when neither holds it. */
	static File grammar(URI uri) {
		VeeryPolicy run = VeeryPolicy.get();
		Object location = run == null ? repository : run.getProperty(PipitProperty.repository_local);
		try {
			return location == null ? null : new LocalRepoImpl(location.toString()).getLocalFile(uri);
		} catch (URISyntaxException e) {
			return null;
		}
	}
}
