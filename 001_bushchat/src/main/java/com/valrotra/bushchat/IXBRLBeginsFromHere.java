/*
 * Runs one sample validation from main: a Bushchat instance with Feature.X, a single input file
 * and only the IXBRL specification flagged, checked by validate(). The other helpers build an
 * IXBRL resolver set, a SystemManager over a container's documents and a heap-usage figure. main
 * reaches only getMemory.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.ixparser.resolver.FactTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.HeaderTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLDocumentResolver;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.verify.utils.Specification;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IXBRLBeginsFromHere {
	public static void main(String arg[]) throws Exception{
		doIXBRLValidation();
	}

	private static void doIXBRLValidation() throws Exception {
		long start = System.currentTimeMillis();
		getMemory();
		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.X);
		String[] inputFiles = {"file:///D:/TestFile/conformance-inlineXBRL/conf-processor/testCases/fraction/FAIL-fraction-numerator-ix-format-invalid.example"};
						      
		bushchat.setProperty(Property.input,inputFiles);
		// EnumSet.noneOf starts empty, so IXBRL is the only specification flagged.
		Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
		flaggedSpecification.add(Specification.IXBRL);
		bushchat.setProperty(Property.specification, flaggedSpecification);
		bushchat.validate();		
	}
	
	private static Set<Class<? extends Resolver>> getIXBRLResolverSet() {
		Set<Class<? extends Resolver>> resolverSet = new HashSet<Class<? extends Resolver>>();
		resolverSet.add(IXBRLDocumentResolver.class);
		resolverSet.add(HeaderTagResolver.class);
		resolverSet.add(FactTagResolver.class);
		return resolverSet;
	}

	/**
	 * Registers each document's location string against the document id of its handler, which must
	 * be a GenericStore for the cast to succeed. An empty document list yields a manager with
	 * nothing registered.
	 */
	private static SystemManager getSystemManager(Container container) {
		List<Document> documents = container.getDocuments();
		SystemManager systemManager = new SystemManagerImpl();
		for(Document document:documents){
			systemManager.registerSystemId(document.getLocation().toString(), ((GenericStore)document.getHandler()).getDocumentId());
		}
		return systemManager;
	}
	
	/**
	 * Used heap in whole megabytes, truncated: total 268435456 and free 104857600 bytes give
	 * 163577856 / 1048576 = 156.
	 */
	public static void getMemory(){
        long mb = 1024*1024,
            used=0,
            free=Runtime.getRuntime().freeMemory(),
            total=Runtime.getRuntime().totalMemory(),
            max=Runtime.getRuntime().maxMemory();
    
            used=(total-free)/mb;
    
    }
}
