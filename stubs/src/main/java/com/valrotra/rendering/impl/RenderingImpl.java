// Stand-in for the maker's rendering library: TODO
package com.valrotra.rendering.impl;

import com.valrotra.rendering.Rendering;

public class RenderingImpl implements Rendering {
	public void setJsonPath(String jsonFolder) {}
	public void setRenderingType(RenderingType type) {}
	public void setTemplatePath(String templatePath) {}
	public void setLabelPropPath(String labelPropertyFile) {}
	public void start() throws Exception {}
	public String getOutputHTMLRenderPath() { return null; }
	public String getOutputPDFPath() { return null; }
}
