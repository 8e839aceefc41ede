// Stand-in TODO
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.IOException;

import org.xml.sax.SAXException;

public class IXBRLParser {
	public static void loadGrammar(String repository) {}
	public static void validateIXBRL(IXBRLRequest request, ErrorTrace trace) throws SAXException, IOException {}
}
