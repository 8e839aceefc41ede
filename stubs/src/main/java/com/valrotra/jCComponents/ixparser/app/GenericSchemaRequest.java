// Stand-in for the maker's XBRL library: the request of an HTML document checked against a grammar; the inputs are its servicing URIs.
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.pipit.process.AbstractRequest;
import com.valrotra.jCComponents.util.URLHandler;

import java.net.URISyntaxException;

public class GenericSchemaRequest extends AbstractRequest {

	public GenericSchemaRequest(String[] inputs) throws URISyntaxException {
		for (String input : inputs) {
			setServicingURI(URLHandler.uriHandler(input));
		}
	}
}
