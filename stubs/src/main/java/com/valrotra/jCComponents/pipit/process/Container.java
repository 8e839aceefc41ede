// Stand-in for the maker's XBRL library: the documents a driver read.
package com.valrotra.jCComponents.pipit.process;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public interface Container {
	void addDocument(Document document, List<URI> references);
	List<Document> getDocuments();
	/** Each document's system id and the documents it references. */
	Map<URI, List<URI>> getDocumentTree();
	/** The concepts the schemas declare. */
	Set<QName> getGrammarStore();
	void dispose();
}
