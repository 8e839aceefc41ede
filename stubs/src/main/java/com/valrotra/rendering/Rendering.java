// Stand-in for the maker's rendering library: tables of JSON put into an HTML template, and a PDF of it.
package com.valrotra.rendering;

public interface Rendering {

	enum RenderingType {
		HTML, PDF
	}

	void setJsonPath(String jsonFolder);
	void setRenderingType(RenderingType type);
	void setTemplatePath(String templatePath);
	void setLabelPropPath(String labelPropertyFile);
	void start() throws Exception;
	String getOutputHTMLRenderPath();
	String getOutputPDFPath();
}
