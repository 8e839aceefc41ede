// Stand-in for the maker's XBRL library: the request of an XBRL instance, schema or linkbase.
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.process.AbstractRequest;

public class XBRLRequest extends AbstractRequest {
}
