// Stand-in TODO
package com.valrotra.parser.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.parser.DigitalSignatureProcessor;
import com.valrotra.verify.engine.ErrorHamper;

public class DigitalSignatureProcessorImpl implements DigitalSignatureProcessor {
	public DigitalSignatureProcessorImpl(Source source, ErrorHamper hamper, String outputPath) {}
	public void process() {}
}
