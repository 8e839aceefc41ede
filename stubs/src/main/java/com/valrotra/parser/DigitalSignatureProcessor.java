// Stand-in for the maker's signature library: checks the XML signatures of a package.
package com.valrotra.parser;

import com.valrotra.oim.csv.util.InvalidCharacterSetException;

import java.io.IOException;

public interface DigitalSignatureProcessor {
	void process() throws IOException, InvalidCharacterSetException;
}
