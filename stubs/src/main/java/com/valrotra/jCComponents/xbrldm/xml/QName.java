// Stand-in for the maker's XBRL library: a qualified name.
package com.valrotra.jCComponents.xbrldm.xml;

public interface QName {
	String getNamespaceURI();
	String getLocalpart();
}
