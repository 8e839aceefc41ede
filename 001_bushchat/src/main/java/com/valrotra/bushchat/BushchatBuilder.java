/*
 * Declares the steps a validation builder exposes: prepare methods for each collaborator, build to
 * run them, cleanup to release them, listener registration, XULE processing and the read-only
 * accessors inherited from BushchatBuilderReader. Bushchat itself calls build, cleanup,
 * getErrorHamper, getSchemaErrorTrace and getResult.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.IOException;

public interface BushchatBuilder extends BushchatBuilderReader {

	void prepareRequest() throws Exception;
	void prepareRepository() throws Exception;
	void prepareResolverFactory();
	void prepareSchemaErrorHandler();
	void prepareDriverContainer();
	void prepareDocumentFactory();
	void prepareXProcessor() throws Exception;
	void prepareDriver() throws Exception;
	void prepareSystemManager();
	void prepareErrorHamper();
	void prepareValidationEngine();
	void build() throws BushchatException;
	void cleanup() throws BushchatException;
	void prepareExtensions();
	void prepareApi();
	void prepareScoreBook() throws Exception;
	void prepareStandardRegistry() throws Exception;
	void prepareValidator();
	void prepareResult();
	<X,T> ErrorTrace<X,T> getSchemaErrorTrace();
	void registerListener(BuilderListener listener);
	void unRegisterListener(BuilderListener listener);
	void processXULE() throws BushchatException, IOException;
	void prepareSpecifications();
	
}
