// Stand-in for the maker's XBRL library: the table renderer types.
package com.valrotra.verify.tprocessor.impl.renderer;

public class RendererFactory {

	public enum TableRendererType {
		JSON, HTML
	}
}
