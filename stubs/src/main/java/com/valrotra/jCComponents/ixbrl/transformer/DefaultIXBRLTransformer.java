// Stand-in TODO
package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;

import java.util.ArrayList;
import java.util.List;

public class DefaultIXBRLTransformer {
	public void transformToXBRL(String[] files, Version version) throws Exception {}
	public String[] getXbrlInputFilePath() { return new String[0]; }
	public TargetRefs getTargetRefs() { return new TargetRefs(); }
	public static class TargetRefs {
		public TargetRef getTargetRef(String name) { return null; }
		public static class TargetRef {
			public List<String> schemaRef = new ArrayList<String>();
			public List<String> linkbaseRefs = new ArrayList<String>();
		}
	}
}
