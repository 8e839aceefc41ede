/*
 * Runs generic-schema validation for a request as a builder. build() delegates to
 * AbstractBushchatBuilder.build() and, when ESEF is among the policy's specifications, adds an
 * XSLT pass whose findings go into the ESEF error trace. after() checks the request with
 * GenericSchemaParser and writes into the GENERIC_SCHEMA trace, unless the request id is already
 * marked fatal. Three invalid-input errors from build become one fatal error on that trace, and
 * prepareResult() runs either way.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.policy.BushchatProperty;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.bushchat.utils.InvalidXBRLDocWithoutSchemaError;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.ixparser.app.GenericSchemaParser;
import com.valrotra.jCComponents.ixparser.app.GenericSchemaRequest;
import com.valrotra.jCComponents.ixparser.util.InvalidIXBRLFileError;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.util.Constants;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.xp.impl.IXBRLBookKeepingManagerImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XsltTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class GenericSchema extends AbstractBushchatBuilder implements PrepareErrorHamperListener {

	/**
	 * Leaves req unset and skips registerListener, unlike the two-argument constructor.
	 */
	public GenericSchema(BushchatPolicy bPolicy) {
		super(bPolicy);
	}
	
	/**
	 * Adds GENERIC_SCHEMA to the policy's specifications and turns on Feature.H, which
	 * validateEsefXslt passes to the stylesheet as isPureXHTML.
	 */
	@Override	
	public void prepareSchemaErrorHandler(){
		bPolicy.getSpecifications().add(Specification.GENERIC_SCHEMA);
		bPolicy.setFeature(Feature.H, true);
	}

	/**
	 * Only this constructor sets req, which validateEsefXslt and after() read, and registers this
	 * builder as a listener.
	 */
	public GenericSchema(BushchatPolicy bPolicy, Request request) {
		super(bPolicy);
		this.req = request;
		registerListener(this);
	}
	
	private static final Logger logger = LogManager.getLogger(GenericSchema.class);
	@Override
	public void build() throws BushchatException {
		Set<Specification> spec = bPolicy.getSpecifications();
		try {
			super.build();
			if(spec.contains(Specification.ESEF)){
				validateEsefXslt();
			}				
		} catch (InvalidIXBRLFileError | InvalidXBRLDocWithoutSchemaError | InvalidInputDocError e) {
			String[] files = bPolicy.getInputInstance();
			// Records one error with code "-1" at position -1,-1 against the first input file, so
			// at least one input instance must exist. The request id is then marked fatal, which
			// after() checks before parsing.
			getSchemaErrorTrace().hoardError("-1", -1, -1, e.getMessage(), files[0], files[0]);
			Constants.setFatalError(bPolicy.getRequestId());
			return;
		} finally {
			// Runs after success and after the caught errors alike, so a result is prepared even
			// for a rejected input.
			prepareResult();
		}
	}

	

	/**
	 * Runs the mainPureEsef stylesheet over the servicing URIs and moves its findings into the
	 * ESEF trace. Every exception is logged and swallowed, so exceptions here never reach build().
	 */
	private void validateEsefXslt() {
		@SuppressWarnings("unchecked")
		ErrorTrace<Specification, ErrorTrace<?, ?>> esefEt = eh.getHamper().get(Specification.ESEF);
		try {
			String inputURIs  = getConcatServicingURI();
			// With no servicing URIs it returns before any temp file is created.
			if(inputURIs == null)
				return;
			// The request id is the temp-file prefix; File.createTempFile rejects a prefix shorter
			// than three characters, which ends in the catch below.
			File bookKeepingFile = File.createTempFile(bPolicy.getRequestId(), ".csv");
			logger.info("book Keeping file path :"+bookKeepingFile.getAbsolutePath());
			String outputPath = new File(esefEt.getESEFXsltValOutPath()).getAbsolutePath();
			XsltTransformer transformer = IrisXSLTTransform.getValidationTransformer();
			long ts2 = System.currentTimeMillis();
			transformer.setDestination(IrisXSLTTransform.getProcessor().newSerializer(new File(outputPath)));
			// The taxonomy root is the parent directory of the first servicing URI.
			String tpRoot = new File(req.getServicingURI().get(0)).getParentFile().toURI().toString();
			transformer.setParameter(new QName("tpRoot"), new XdmAtomicValue(URLHandler.uriHandler(tpRoot).toString()));
			transformer.setParameter(new QName("delimiter"), new XdmAtomicValue(bPolicy.getReportingDelimiter()));
			transformer.setParameter(new QName("errPropPath"), new XdmAtomicValue(IXBRL.class.getClassLoader().getResource("err.properties").toString()));
			transformer.setParameter(new QName("xsltFolderPath"), new XdmAtomicValue(IXBRL.class.getClassLoader().getResource("com/valrotra/jCComponents/ixbrl/transformer/1_1/processor").toString()));
			transformer.setParameter(new QName("UTRxsltFolderPath"), new XdmAtomicValue(IXBRL.class.getClassLoader().getResource("com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/XSLT-UTR-FOLDER").toString()));
			transformer.setParameter(new QName("inputfiles"), new XdmAtomicValue(inputURIs));
			transformer.setParameter(new QName("requestId"), new XdmAtomicValue(bPolicy.getRequestId()));
			transformer.setParameter(new QName("esefOn"), new XdmAtomicValue("false"));
			transformer.setParameter(new QName("bookKeepingFileUri"), new XdmAtomicValue(bookKeepingFile.toURI()));
			transformer.setParameter(new QName("docTypes"), new XdmAtomicValue(req.getDocTypes()));
			transformer.setInitialTemplate(new QName("mainPureEsef"));
			transformer.setParameter(new QName("isPureXHTML"), new XdmAtomicValue(bPolicy.isSetBushchatFeature(Feature.H)));
			transformer.transform();
			logger.info("validateESEFXslt transformation completed in : " + (System.currentTimeMillis() - ts2));
			File outputFile = new File(outputPath);
			// Only the ESEF trace is passed, with null for the IXBRL one, and the output file is
			// removed once read.
			if(outputFile.exists()){
				IXBRLHoardError(esefEt, null, outputFile);
				Files.deleteIfExists(outputFile.toPath());
			}				
			if(bookKeepingFile.exists()){
				// The manager is created from the CSV path before the file is deleted, then kept
				// on the policy as ixbrl_bookkeeping.
				IXBRLBookKeepingManagerImpl impl = new IXBRLBookKeepingManagerImpl(bookKeepingFile.toString());
				Files.deleteIfExists(bookKeepingFile.toPath());
				bPolicy.setBushchatProperty(BushchatProperty.ixbrl_bookkeeping, impl);
			}				
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
		}		
	}

	/**
	 * This and the following prepare hooks have empty bodies, so this builder adds no work of its
	 * own at those stages.
	 */
	@Override
	public void prepareRequest() throws Exception {
	}

	@Override
	public void prepareResolverFactory() {
	}

	@Override
	public void prepareDocumentFactory() {
	}

	@Override
	public void prepareDriverContainer() {
	}

	@Override
	public void prepareDriver() throws Exception {
	}

	@Override
	public void prepareXProcessor() throws Exception {
	}

	@Override
	public void prepareValidationEngine() {
	}

	@Override
	public void prepareApi() {
	}

	@Override
	public void prepareValidator() {
	}

	@Override
	public void prepareSystemManager() {
	}
		
	@Override
	public void prepareScoreBook() throws Exception {
	}

	/**
	 * Returns the GENERIC_SCHEMA entry of eh.getHamper(), cast without a check to the caller's
	 * type arguments.
	 */
	@Override
	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace() {
        return  (ErrorTrace<X, T>) eh.getHamper().get(Specification.GENERIC_SCHEMA);
	}

	@Override
	public void before() {
	}

	/**
	 * Does nothing once Constants marks this request id fatal. req must be a GenericSchemaRequest,
	 * and parse errors are logged, not rethrown.
	 */
	@Override
	public void after() throws BushchatException {
		if(Constants.isFatalError(bPolicy.getRequestId()))
			return;
		try {
			GenericSchemaParser.validateGenericSchema((GenericSchemaRequest)req, this.getSchemaErrorTrace());
		} catch (SAXException | IOException | ParserConfigurationException e) {
			logger.error(e.getMessage(), e);
		}		
	}

	@Override
	public void processXULE() throws BushchatException {
	}

}
