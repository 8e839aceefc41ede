// Stand-in for the maker's XBRL library: the request of an inline XBRL report set; the inputs are its servicing URIs.
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.pipit.process.AbstractRequest;
import com.valrotra.jCComponents.util.URLHandler;

import java.net.URISyntaxException;

public class IXBRLRequest extends AbstractRequest {

	public IXBRLRequest(String[] inputs) throws URISyntaxException {
		for (String input : inputs) {
			setServicingURI(URLHandler.uriHandler(input));
		}
	}
}
