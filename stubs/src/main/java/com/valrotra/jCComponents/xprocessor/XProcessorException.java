// Stand-in for the maker's XBRL library: a failure of the XProcessor.
package com.valrotra.jCComponents.xprocessor;

@SuppressWarnings("serial")
public class XProcessorException extends Exception {

	public XProcessorException(String message, Throwable cause) {
		super(message, cause);
	}
}
