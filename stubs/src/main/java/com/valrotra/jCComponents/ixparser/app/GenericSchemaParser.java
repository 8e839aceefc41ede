// Stand-in for the maker's XBRL library: an HTML document checked against its grammar, found through the repository.
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GenericSchemaParser {

	/** A grammar the repository does not hold is one finding; well-formedness is still checked. */
	public static void validateGenericSchema(GenericSchemaRequest request, ErrorTrace trace)
			throws SAXException, IOException, ParserConfigurationException {
		URI grammar = request.getGrammarURI().get(0);
		if (IXBRLParser.grammar(grammar) == null) {
			URI input = request.getServicingURI().get(0);
			trace.hoardError("gs03", -1, -1, "Grammar not found in the repository : " + grammar, null, new File(input).getName());
		}
		IXBRLParser.validate(request, trace, "gs");
	}
}
