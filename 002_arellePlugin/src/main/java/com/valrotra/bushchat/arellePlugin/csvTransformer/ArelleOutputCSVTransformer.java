/*
 * Contract for turning an Arelle output file into a CSV file and handing that file back.
 */
package com.valrotra.bushchat.arellePlugin.csvTransformer;

import java.io.File;

public interface ArelleOutputCSVTransformer {
	File transformToCSV();
}
