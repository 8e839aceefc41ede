/*
 * Read-only view of a builder after build: its API, its error hamper and its result.
 */
package com.valrotra.bushchat;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.verify.engine.ErrorHamper;

public interface BushchatBuilderReader {
	public XBRLApi getApi();
	ErrorHamper getErrorHamper();
	Result getResult();
}
