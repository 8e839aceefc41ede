// Stand-in for the maker's XBRL library: the error traces of a run, one per specification.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;

import java.util.List;
import java.util.Map;

public interface ErrorHamper {
	Map<Specification, ErrorTrace> getHamper();
	void addToHamper(Specification specification, ErrorTrace errorTrace);
	void lodgeError(Rule rule, String[] args, int line, int column, String file);
	void writeCAFinalOutput(String line, ErrorTrace errorTrace);
	void writeXBRLFinalOutput(Map<String, String> namespaces, List<String> linkRefs);
	String getRelativeSystemId(String systemId);
}
