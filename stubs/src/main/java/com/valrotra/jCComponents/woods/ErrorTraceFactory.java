// Stand-in for the maker's XBRL library: makes the CSV error trace of a specification.
package com.valrotra.jCComponents.woods;

import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.net.URISyntaxException;

public class ErrorTraceFactory {

	/** The last flag (the FORMULA trace) changes nothing here. */
	public static ErrorTrace getErrorTrace(String format, String outputRepo, String name, boolean tracing,
			boolean raw, String delimiter, boolean formula) {
		try {
			File folder = new File(URLHandler.uriHandler(outputRepo));
			folder.mkdirs();
			return new ErrorTraceCvsImpl(new File(folder, name + ".csv"), tracing, delimiter);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Invalid output folder : " + outputRepo, e);
		}
	}
}
