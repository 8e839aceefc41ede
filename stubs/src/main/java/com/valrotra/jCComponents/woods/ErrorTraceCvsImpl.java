// Stand-in for the maker's XBRL library: an error trace written as delimited lines to <name>.csv.
package com.valrotra.jCComponents.woods;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class ErrorTraceCvsImpl<X, T> implements ErrorTrace<X, T> {

	private final File output;
	private final boolean tracing;
	private final String delimiter;
	private final List<String> lines = new ArrayList<String>();
	private int errors;
	private int warnings;

	public ErrorTraceCvsImpl(File output, boolean tracing, String delimiter) {
		this.output = output;
		this.tracing = tracing;
		this.delimiter = delimiter;
		output.delete();
	}

	@Override
	public synchronized void hoardError(String code, int line, int column, String message, X source, T location) {
		errors++;
		hoard(code, "E", line, column, message, location);
	}

	@Override
	public synchronized void hoardWarning(String code, int line, int column, String message, X source, T location) {
		warnings++;
		hoard(code, "W", line, column, message, location);
	}

	@Override
	public synchronized void hoardOk(String code, int line, int column, String message, X source, T location) {
		if (tracing) {
			hoard(code, "O", line, column, message, location);
		}
	}

	private void hoard(String code, String level, int line, int column, String message, T location) {
		hoardLine(String.join(delimiter, code, level, String.valueOf(line), String.valueOf(column),
				String.valueOf(location), String.valueOf(message)));
	}

	/** A line as it is. */
	public synchronized void hoardLine(String line) {
		lines.add(line);
	}

	@Override
	public synchronized int getErrorCount() {
		return errors;
	}

	@Override
	public synchronized int getWarningCount() {
		return warnings;
	}

	@Override
	public String getDelimiter() {
		return delimiter;
	}

	public String getOutput() {
		return output.getPath();
	}

	@Override
	public String getESEFXsltValOutPath() {
		return output.getPath() + ".esef.txt";
	}

	@Override
	public String getIXBRLXsltValOutPath() {
		return output.getPath() + ".ixbrl.txt";
	}

	@Override
	public synchronized void close() {
		try (Writer w = new FileWriter(output, true)) {
			for (String line : lines) {
				w.write(line + System.lineSeparator());
			}
			lines.clear();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
