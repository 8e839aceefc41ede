/*
 * Holds the three inputs every CSV transformer needs: the source file, the target path and the
 * delimiter. They are fixed at construction, so transformToCSV takes no arguments.
 */
package com.valrotra.bushchat.arellePlugin.csvTransformer;

import java.io.File;

public abstract class  AbstractArelleOutputCSVTransformer implements
		ArelleOutputCSVTransformer {
	protected final File arelleOutputFile;
	protected final String transformedFilePath;
	/**
	 * Passed through unchanged to the conversion; readers of the CSV must split on the same
	 * string.
	 */
	protected final String CSVDelimiter;

	public AbstractArelleOutputCSVTransformer(File arelleOutputFile,
			String transformedCsvFilePath, String CSVDelimiter) {
		this.arelleOutputFile = arelleOutputFile;
		this.transformedFilePath = transformedCsvFilePath;
		this.CSVDelimiter = CSVDelimiter;
	}

}
