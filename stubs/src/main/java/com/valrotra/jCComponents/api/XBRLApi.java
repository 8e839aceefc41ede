// Stand-in for the maker's XBRL library: the data of a driven DTS and its instances.
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.oim.OIMException;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.oim.generationRequest.RequestParam;
import com.valrotra.jCComponents.xprocessor.Connection;

import java.net.URI;
import java.util.Set;

public interface XBRLApi extends API {
	URI getOIM(OIMFactory.OIM_TYPE type, RequestParam requestParam) throws OIMException;
	Set<NVerticeConcept> getConsistancyAssertionSet();
	Connection getXProcessorConnection();
}
