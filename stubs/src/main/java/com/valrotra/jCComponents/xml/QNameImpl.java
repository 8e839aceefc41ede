// Stand-in for the maker's XBRL library: a qualified name: namespace and local part (the prefix is not kept).
package com.valrotra.jCComponents.xml;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Objects;

public class QNameImpl implements QName {

	private final String namespaceURI;
	private final String localpart;

	public QNameImpl(String namespaceURI, String localpart, String prefix) {
		this.namespaceURI = namespaceURI;
		this.localpart = localpart;
	}

	@Override
	public String getNamespaceURI() {
		return namespaceURI;
	}

	@Override
	public String getLocalpart() {
		return localpart;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QName && Objects.equals(namespaceURI, ((QName) o).getNamespaceURI())
				&& Objects.equals(localpart, ((QName) o).getLocalpart());
	}

	@Override
	public int hashCode() {
		return Objects.hash(namespaceURI, localpart);
	}
}
