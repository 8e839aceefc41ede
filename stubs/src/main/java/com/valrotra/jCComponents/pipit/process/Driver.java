// Stand-in for the maker's XBRL library: reads a request's documents and all they reach.
package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.woods.ErrorTrace;

public interface Driver {
	void setEntityResolver(EntityResolver entityResolver);
	void setResolverFactory(ResolverFactory resolverFactory);
	void setContainer(Container container);
	void setErrorTrace(ErrorTrace errorTrace);
	void setDocumentFactory(DocumentFactory documentFactory);
	void registerDriverEventListener(DriverEventListener listener);
	void drive();
}
