// Stand-in for the maker's XBRL library: the error traces of a run; a lodged rule goes to its specification's trace.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.util.CommonFunctions;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceCvsImpl;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErrorHamperImpl implements ErrorHamper {

	private final URI base;
	private final VeeryPolicy policy;
	private final Map<Specification, ErrorTrace> hamper = Collections.synchronizedMap(new LinkedHashMap<Specification, ErrorTrace>());

	public ErrorHamperImpl(URI base, VeeryPolicy policy) {
		this.base = base;
		this.policy = policy;
	}

	@Override
	public Map<Specification, ErrorTrace> getHamper() {
		return hamper;
	}

	@Override
	public void addToHamper(Specification specification, ErrorTrace errorTrace) {
		hamper.put(specification, errorTrace);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void lodgeError(Rule rule, String[] args, int line, int column, String file) {
		ErrorTrace<Object, String> trace = hamper.get(rule.getSpecification());
		if (trace == null) {
			return;
		}
		String message = CommonFunctions.replaceIndices(args, policy.getErrorMsg(rule.getCode()));
		if ("E".equals(rule.getLevel())) {
			trace.hoardError(rule.getCode(), line, column, message, null, file);
		} else if ("W".equals(rule.getLevel())) {
			trace.hoardWarning(rule.getCode(), line, column, message, null, file);
		} else {
			trace.hoardOk(rule.getCode(), line, column, message, null, file);
		}
	}

	@Override
	public void writeCAFinalOutput(String line, ErrorTrace errorTrace) {
		((ErrorTraceCvsImpl<?, ?>) errorTrace).hoardLine(line);
	}

	/** Each namespace as prefix and URI, then each linkbase reference, into the FORMULA trace. */
	@Override
	public void writeXBRLFinalOutput(Map<String, String> namespaces, List<String> linkRefs) {
		ErrorTrace trace = hamper.get(Specification.FORMULA);
		String d = trace.getDelimiter();
		namespaces.forEach((prefix, uri) -> writeCAFinalOutput(prefix + d + uri, trace));
		if (linkRefs != null) {
			linkRefs.forEach(ref -> writeCAFinalOutput(ref, trace));
		}
	}

	@Override
	public String getRelativeSystemId(String systemId) {
		return base.resolve(".").relativize(URI.create(systemId)).toString();
	}
}
