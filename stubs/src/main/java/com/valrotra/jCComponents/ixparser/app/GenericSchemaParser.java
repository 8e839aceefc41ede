// Stand-in TODO
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GenericSchemaParser {
	public static void validateGenericSchema(GenericSchemaRequest request, ErrorTrace trace) throws SAXException, IOException, ParserConfigurationException {}
}
