// Stand-in for the maker's XBRL library: the factory of the driver's documents (the driver makes them itself).
package com.valrotra.jCComponents.iparser.document;

import com.valrotra.jCComponents.iparser.app.IparserPolicy;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistry;

public class DocumentFactoryImpl implements DocumentFactory {

	public DocumentFactoryImpl(DocumentRegistry registry, PipitPolicy pipitPolicy, IparserPolicy iparserPolicy) {
	}
}
