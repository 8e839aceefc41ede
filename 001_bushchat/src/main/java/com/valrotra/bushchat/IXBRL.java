/*
 * Validates an Inline XBRL request and then, for any other specifications requested, the XBRL
 * files converted from it. after() runs three threads at once and waits for all of them: an XSLT
 * validation pass, the IXBRLParser schema check and the conversion to XBRL. build() removes IXBRL
 * and IXBRL_SCHEMA from the policy's specifications. If any remain, validateXBRL builds one child
 * builder per converted file. The transf field carries the converted paths and target refs from
 * transformIXBRLToXBRL to validateXBRL, and the Constants fatal flag, keyed by request id, stops
 * later steps once an input is rejected.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.policy.BushchatProperty;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.bushchat.utils.InvalidXBRLDocWithoutSchemaError;
import com.valrotra.jCComponents.iparser.app.XBRLRequest;
import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;
import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.ixparser.app.IXBRLParser;
import com.valrotra.jCComponents.ixparser.app.IXBRLRequest;
import com.valrotra.jCComponents.ixparser.resolver.FactTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.HeaderTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLDocumentResolver;
import com.valrotra.jCComponents.ixparser.util.InvalidIXBRLFileError;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.util.Constants;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.xp.impl.IXBRLBookKeepingManagerImpl;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XsltTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class IXBRL extends AbstractBushchatBuilder implements PrepareErrorHamperListener{

	private static final Logger logger = LogManager.getLogger(IXBRL.class);	
	private static final Set<Class<? extends Resolver>> ixbrlResolverSet = new HashSet<Class<? extends Resolver>>(3);
	/**
	 * transformIXBRLToXBRL fills this converter, and validateXBRL reads its XBRL paths and target
	 * refs afterwards.
	 */
	private DefaultIXBRLTransformer transf = new DefaultIXBRLTransformer();
	
	static {
		ixbrlResolverSet.add(IXBRLDocumentResolver.class);
		ixbrlResolverSet.add(HeaderTagResolver.class);
		ixbrlResolverSet.add(FactTagResolver.class);
	}	
			
	/**
	 * Unlike GenericSchema's one-argument constructor, this one registers the listener; req is
	 * left unset.
	 */
	public IXBRL(BushchatPolicy bPolicy) {
		super(bPolicy);
		registerListener(this);
	}

	public IXBRL(BushchatPolicy bPolicy, Request request) {
		super(bPolicy);
		this.req = request;
		registerListener(this);
	}
	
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
	
	/**
	 * Adds IXBRL_SCHEMA, the key getSchemaErrorTrace reads, to the policy's specifications.
	 */
	@Override
	public void prepareSchemaErrorHandler(){
		bPolicy.getSpecifications().add(Specification.IXBRL_SCHEMA);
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

	/**
	 * The catch also covers InvalidXBRLDocWithoutSchemaError and InvalidInputDocError thrown from
	 * validateXBRL, which shares this try. A converted file without target refs is therefore
	 * reported as one fatal schema error on the first input.
	 */
	@Override
	public void build() throws BushchatException  {
		Set<Specification> spec = bPolicy.getSpecifications();
		try {
			super.build();
			// Example: specifications {IXBRL, ESEF} leave {ESEF}, so the converted files are
			// validated. {IXBRL} alone leaves an empty set and build returns, and finally still
			// runs prepareResult.
			spec.remove(Specification.IXBRL);
			spec.remove(Specification.IXBRL_SCHEMA);			
			if(spec.isEmpty())
				return;
			validateXBRL();			
		} catch (InvalidIXBRLFileError | InvalidXBRLDocWithoutSchemaError | InvalidInputDocError e) {
			String[] files = bPolicy.getInputInstance();
			getSchemaErrorTrace().hoardError("-1", -1, -1, e.getMessage(), files[0], files[0]);
			Constants.setFatalError(bPolicy.getRequestId());
			return;
		} finally {
			prepareResult();
		}
	}

	/**
	 * Runs the "main" stylesheet over all servicing URIs. The output path, taxonomy root and
	 * esefOn depend on whether an ESEF trace exists, and exceptions are logged and swallowed.
	 */
	private void validateESEFXslt() {
		@SuppressWarnings("unchecked")
		ErrorTrace<Specification, ErrorTrace<?, ?>> esefEt = eh.getHamper().get(Specification.ESEF);
		@SuppressWarnings("unchecked")
		ErrorTrace<Specification, ErrorTrace<?, ?>> ixbrlEt = eh.getHamper().get(Specification.IXBRL);
		try {
			String inputURIs  = getConcatServicingURI();
			if(inputURIs == null)
				return;
			File bookKeepingFile = File.createTempFile(bPolicy.getRequestId(), ".csv");
			logger.info("book Keeping file path :"+bookKeepingFile.getAbsolutePath());
			// With no ESEF trace the IXBRL trace supplies the output path, so at least one of the
			// two must exist.
			String outputPath = new File(esefEt!=null?esefEt.getESEFXsltValOutPath():ixbrlEt.getIXBRLXsltValOutPath()).getAbsolutePath();
			XsltTransformer transformer = IrisXSLTTransform.getValidationTransformer();
			long ts2 = System.currentTimeMillis();
			transformer.setDestination(IrisXSLTTransform.getProcessor().newSerializer(new File(outputPath)));
			// Without an ESEF trace the taxonomy root is the empty string; with one, it is the
			// base of the policy's taxonomy package source.
			String tpRoot =  esefEt==null?"":bPolicy.getTaxonomyPackage().getPkgSource().getBase().toString();
			transformer.setParameter(new QName("tpRoot"), new XdmAtomicValue(URLHandler.uriHandler(tpRoot).toString()));
			transformer.setParameter(new QName("delimiter"), new XdmAtomicValue(bPolicy.getReportingDelimiter()));
			transformer.setParameter(new QName("errPropPath"), new XdmAtomicValue(IXBRL.class.getClassLoader().getResource("err.properties").toString()));
			transformer.setParameter(new QName("xsltFolderPath"), new XdmAtomicValue(IXBRL.class.getClassLoader().getResource("com/valrotra/jCComponents/ixbrl/transformer/1_1/processor").toString()));
			transformer.setParameter(new QName("UTRxsltFolderPath"), new XdmAtomicValue(IXBRL.class.getClassLoader().getResource("com/valrotra/jCComponents/ixbrl/transformer/1_1/processor/XSLT-UTR-FOLDER").toString()));
			transformer.setParameter(new QName("inputfiles"), new XdmAtomicValue(inputURIs));
			transformer.setParameter(new QName("requestId"), new XdmAtomicValue(bPolicy.getRequestId()));
			// Concatenating the boolean with "" gives "true" or "false", read from the
			// specifications at the moment this thread runs.
			transformer.setParameter(new QName("esefOn"), new XdmAtomicValue(bPolicy.getSpecifications().contains(Specification.ESEF)+""));
			transformer.setParameter(new QName("bookKeepingFileUri"), new XdmAtomicValue(bookKeepingFile.toURI()));
			transformer.setParameter(new QName("docTypes"), new XdmAtomicValue(req.getDocTypes()));
			transformer.setInitialTemplate(new QName("main"));
			transformer.transform();
			logger.info("validateESEFXslt transformation completed in : " + (System.currentTimeMillis() - ts2));
			File outputFile = new File(outputPath);
			if(outputFile.exists()){
				// Both traces are passed, and either may be null; the output file is removed once
				// hoarded.
				IXBRLHoardError(esefEt, ixbrlEt, outputFile);
				Files.deleteIfExists(outputFile.toPath());
			}				
			if(bookKeepingFile.exists()){
				// Created from the CSV path before the file is deleted, then kept on the policy as
				// ixbrl_bookkeeping.
				IXBRLBookKeepingManagerImpl impl = new IXBRLBookKeepingManagerImpl(bookKeepingFile.toString());
				Files.deleteIfExists(bookKeepingFile.toPath());
				bPolicy.setBushchatProperty(BushchatProperty.ixbrl_bookkeeping, impl);
			}			
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
		}
	}
	
	@Override
	public void prepareScoreBook() throws Exception {
	}
	
	/**
	 * A conversion failure is reported like the invalid inputs of build() and is fatal to the
	 * request, so validateXBRL does not run.
	 */
	private void transformIXBRLToXBRL() {
		String[] ixbrlFiles = bPolicy.getInputInstance();
		try {
			// Converts every input file in one call, with the version resolved from req; the
			// produced paths and target refs stay in transf.
			transf.transformToXBRL(ixbrlFiles,Version.getVersion(req.getVersion()));
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			getSchemaErrorTrace().hoardError("-1", -1, -1, e1.getMessage(), ixbrlFiles[0], ixbrlFiles[0]);
			Constants.setFatalError(bPolicy.getRequestId());
		}		
	}

	/**
	 * Validates each converted file through its own builder. It does nothing once the request is
	 * marked fatal, as transformIXBRLToXBRL does when a conversion fails.
	 */
	private void validateXBRL() throws BushchatException {
		if(Constants.isFatalError(bPolicy.getRequestId()))
			return;
		String[] xbrlInputFilePath = transf.getXbrlInputFilePath();
		for(String xbrlLocation:xbrlInputFilePath){
			// Each file gets a new BushchatPolicy built from the current one, and
			// setFeaturesAndProperties works on that new object.
			BushchatPolicy newBPolicy = new BushchatPolicy(bPolicy);
			setFeaturesAndProperties(xbrlLocation, newBPolicy);
			String fileName = new File(xbrlLocation).getName();
			// Target refs are keyed by the file name without its last extension, so report.v1.xbrl
			// looks up report.v1. A name with no dot gives lastIndexOf -1, and substring throws.
			DefaultIXBRLTransformer.TargetRefs.TargetRef refs = transf.getTargetRefs().getTargetRef(fileName.substring(0, fileName.lastIndexOf(".")));
			// Throwing ends the loop, so files after the first one without refs are not validated.
			if(refs == null){
				throw new InvalidXBRLDocWithoutSchemaError();
			}
			try {				
				Request request = getXBRLRequest(xbrlLocation, refs);
				BushchatBuilder builder = BushchatBuilderFactory.getBuilder(request, newBPolicy);
				builder.build();
			} catch (URISyntaxException e) {
				logger.error(e.getMessage(), e);
				// A malformed URI becomes InvalidInputDocError, which build() reports as a fatal
				// schema error.
				throw new InvalidInputDocError(e.getMessage());
			}
		}
	}

	/**
	 * Calls setServicingURI once for the instance and then once per linkbase ref, in that order,
	 * and passes each schema ref to setGrammarURI. Empty ref lists add nothing.
	 */
	private XBRLRequest getXBRLRequest(String xbrlLocation, DefaultIXBRLTransformer.TargetRefs.TargetRef refs) throws URISyntaxException {
		XBRLRequest request = new XBRLRequest();
		request.setServicingURI(URLHandler.uriHandler(xbrlLocation));
		for(String linkbaseRef:refs.linkbaseRefs){
			request.setServicingURI(URLHandler.uriHandler(linkbaseRef));
		}
		for(String schemaRef:refs.schemaRef){
			request.setGrammarURI(URLHandler.uriHandler(schemaRef));
		}
		return request;
	}


	/**
	 * Returns the IXBRL_SCHEMA entry of eh.getHamper(), cast without a check to the caller's type
	 * arguments.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace() {
        return  (ErrorTrace<X, T>) eh.getHamper().get(Specification.IXBRL_SCHEMA);
	}
	
	@Override
	public void before() {
	}
	
	/**
	 * Starts the three checks in parallel and joins them in order, so after() returns only when
	 * all have ended. If the waiting thread is interrupted, the error is logged and the remaining
	 * joins are skipped.
	 */
	@Override
	public void after() throws BushchatException {
		if(Constants.isFatalError(bPolicy.getRequestId()))
			return;
		Thread t1 = new Thread(new Runnable() {			
			@Override
			public void run() {
				validateESEFXslt();
			}
		});
		Thread t2 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// req must be an IXBRLRequest, and findings go to the IXBRL_SCHEMA trace.
					IXBRLParser.validateIXBRL((IXBRLRequest)req, getSchemaErrorTrace());
				} catch (SAXException | IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
		Thread t3 = new Thread(new Runnable() {			
			@Override
			public void run() {
				transformIXBRLToXBRL();
			}
		});
		t1.start();
		t2.start();
		t3.start();
		try {
			t1.join();
			t2.join();
			t3.join();
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void processXULE() throws BushchatException {
	}
}
