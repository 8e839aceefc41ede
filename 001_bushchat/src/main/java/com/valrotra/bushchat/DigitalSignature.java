/*
 * Builds and runs a digital-signature validation pass for one input. build calls preparation steps
 * in a fixed order: each fills an inherited field (error hamper, resolver factory, document
 * factory, container, driver, engine) that later steps read. It then runs a
 * DigitalSignatureProcessor over the first servicing URI of the request and starts a PkgEngine on
 * an API read from the first input instance. The builder is registered as a listener on the driver
 * it creates. prepareResult runs whether or not build succeeds.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.PkgApiImpl;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.iparser.app.InvalidXBRLFileError;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.document.DocumentFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.ResolverFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.ContextResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.ContextResolver1;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.FactResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.InstanceResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.UnitResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.AppInfoResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.ConceptResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.ImportResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.IncludeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.SchemaResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.XSDElementResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.ArcRoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.ExtendedLinkResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.GenericLinkResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.LinkbaseResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.RoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.SimpleResolver;
import com.valrotra.jCComponents.pipit.process.DriverEventListener;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolverImpl;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.parser.DigitalSignatureProcessor;
import com.valrotra.parser.impl.DigitalSignatureProcessorImpl;
import com.valrotra.parser.impl.util.DsUtils;
import com.valrotra.verify.pkg.PkgEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DigitalSignature extends  AbstractBushchatBuilder implements DriverEventListener {

	private static final Logger logger = LogManager.getLogger(DigitalSignature.class);
	/**
	 * Resolver classes shared by every instance. The static block fills it once at class load with
	 * 17 classes. The HashSet grows past its initial capacity as needed.
	 */
	private static final Set<Class<? extends Resolver>> resolverSet = new HashSet<>(14);
	
	/**
	 * Created and run inside prepareDataModel during build, so it is null before build.
	 */
	private DigitalSignatureProcessor dgs;

	static {
		// Runs before any constructor, so prepareResolverFactory always sees the full set.
		resolverSet();
	}
	
	
	public DigitalSignature(BushchatPolicy bPolicy) {
		super(bPolicy);
	}
	/**
	 * prepareDataModel and prepareDriver both read req, so build needs a request; this constructor
	 * supplies one.
	 */
	public DigitalSignature(BushchatPolicy bPolicy,Request req) {
		super(bPolicy);
		this.req = req;
	}
	
	/**
	 * Any exception from the steps or from starting the engine is wrapped in a BushchatException.
	 * The finally block still prepares the result and prints the elapsed milliseconds to standard
	 * error.
	 */
	@Override
	public void build() throws BushchatException {
		long ts = System.currentTimeMillis();
		try {
			// The hamper must exist before prepareDriver and prepareDataModel, which both read eh.
			// The DIGITALSIGNATURE specification is added before getSchemaErrorTrace looks it up.
			prepareRepository();
			prepareSchemaErrorHandler();
			prepareErrorHamper();
			// build standard registry
			prepareStandardRegistry();
			// The resolver factory, document factory and container are created here because
			// prepareDriver wires all three into the driver.
			prepareResolverFactory();
			prepareDocumentFactory();
			prepareDriverContainer();
			prepareDriver();
			// The signature processor runs here, before the engine exists, and reports into eh.
			prepareDataModel();
			prepareValidationEngine();
			// Must follow prepareValidationEngine, because prepareApi calls setApi on e.
			prepareApi();
			prepareScoreBook();
			// Validate
			prepareValidator();
			e.start(v);
		} catch (Exception e) {
			throw new BushchatException(e);
		} finally {
			prepareResult();
			System.err.println("Total time For XBRLCSV : " + (System.currentTimeMillis() - ts));
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace() {
		// Looks up the hamper entry keyed by the DIGITALSIGNATURE specification that
		// prepareSchemaErrorHandler registers. The cast is unchecked.
		return (ErrorTrace<X, T>) eh.getHamper().get(Specification.DIGITALSIGNATURE);
	}

	@Override
	public void prepareRequest() throws Exception {
	}

	@Override
	public void prepareResolverFactory() {
		// Every factory gets a registry built from the same static resolver set.
		this.rf = new ResolverFactoryImpl(new ResolverRegistryHandler(DigitalSignature.resolverSet));

	}

	@Override
	public void prepareSchemaErrorHandler() {
		// The same specification collection is passed to the engine as its flagged specifications
		// in prepareValidationEngine.
		bPolicy.getSpecifications().add(Specification.DIGITALSIGNATURE);
	}

	@Override
	public void prepareDriverContainer() {
		this.c = new XBRLContainer();
	}

	@Override
	public void prepareDocumentFactory() {
		df = new DocumentFactoryImpl(this.dr, super.bPolicy.getPipitPolicy(), bPolicy.getIparsePolicy());
	}
	@Override
	public void prepareDriver() throws Exception {
		// getEntityResolver can throw URISyntaxException when the URI mapping is malformed;
		// prepareDriver passes it on to build.
		this.driver = new DriverImpl(this.req, super.bPolicy.getPipitPolicy(),bPolicy.getIxbrlBookKeepingManager());
		this.driver.setEntityResolver(this.getEntityResolver());
		this.driver.setResolverFactory(this.rf);
		this.driver.setContainer(this.c);
		this.driver.setErrorTrace(this.getSchemaErrorTrace());
		this.driver.setDocumentFactory(df);
		
		// this builder listens to the driver's events
		this.driver.registerDriverEventListener(this);

	}
	
	private void prepareDataModel() throws MalformedURLException, URISyntaxException, IOException, InvalidCharacterSetException {
		// Uses only the first servicing URI, as both the source's location arguments, plus its
		// parent directory. An empty list fails on get(0).
		Source src =  new Src(req.getServicingURI().get(0), req.getServicingURI().get(0),DsUtils.getParentDirURI(req.getServicingURI().get(0)));
		String outputPath=bPolicy.getOutputRepo();
		try{
			// Clears outputPath when it equals the error hamper repository, so the processor gets
			// null rather than that directory. For example, if both are "out", null is passed. If
			// the comparison throws, for instance on a null output repo, the exception is
			// swallowed and outputPath stays as read.
			if(outputPath.equals(bPolicy.getVeeryPolicy().getErrorHamperRepo())){
				outputPath=null;
			}
		}catch(Exception e){
			
		}
		dgs = new DigitalSignatureProcessorImpl(src, eh, outputPath);
		dgs.process();
	}

	@Override
	public void prepareValidationEngine() {
		// The engine shares this builder's hamper, uses the singleton rule registry and is flagged
		// with the policy specifications, DIGITALSIGNATURE included.
		this.e = new PkgEngine();
		this.e.setErrorHamper(eh);
		this.e.setRuleRegistry(RuleRegistryImpl.getInstance());
		this.e.setFlaggedSpecification(this.bPolicy.getSpecifications());
	}
	@Override
	public void prepareApi() throws InvalidXBRLFileError {
		final String[] files = this.bPolicy.getInputInstance();
		final String file = files[0];// DESIGN: assuming only one file, COULD
										// throw : ArrayOutOfBoundsException
		InputStream is = null;
		PkgApiImpl impl;
		try {
			// Converts the input string to a URI first; Paths.get(URI) needs a scheme with an
			// installed file system provider, such as file.
			Path p = Paths.get(URLHandler.uriHandler(file));
			String fileName = p.getFileName().toString();
			is = new FileInputStream(p.toFile());
			// The stream given here is closed in the finally block right after this constructor
			// returns.
			impl = new PkgApiImpl(is, this.bPolicy.getAPIPolicy(), fileName);
		} catch (URISyntaxException | IOException e) {
			// DESIGN: throwing instance error
			DigitalSignature.logger.error("File not found :" + file);
			// The log keeps the full path, while the thrown error carries only the file name.
			throw new InvalidXBRLFileError("File not found :" + new File(file).getName());
		} finally {
			try {
			// Failures while closing are ignored, so they never replace the result or the thrown
			// error.
			if(is!=null){
			is.close();
			}
			}catch(IOException ie){
				
			}
		}
		// impl is always assigned here, because the catch block always throws.
		this.e.setApi((API) impl);
	}

	@Override
	public void prepareValidator() {

	}

	@Override
	public void processXULE() throws BushchatException, IOException {
	}
	
	
	
	
	@Override
	public void onDriveEnd(Helper helper) {
		
	}
	@Override
	public void onDriveStart(Helper helper) {
		
	}
	@Override
	public void beforeDrivingURI(Source source, Helper helper) {
		
	}
	@Override
	public void afterDrivingURI(Source source, QName root, Helper helper) {
		
	}
	
	
	
	

	/**
	 * Adds the 17 resolver classes and returns the same static set. Calling it again changes
	 * nothing, since a set ignores duplicates.
	 */
	protected static Set<Class<? extends Resolver>> resolverSet() {
		DigitalSignature.resolverSet.add(InstanceResolver.class);
		DigitalSignature.resolverSet.add(SchemaResolver.class);
		DigitalSignature.resolverSet.add(LinkbaseResolver.class);
		DigitalSignature.resolverSet.add(ContextResolver.class);
		DigitalSignature.resolverSet.add(UnitResolver.class);
		DigitalSignature.resolverSet.add(FactResolver.class);
		DigitalSignature.resolverSet.add(ExtendedLinkResolver.class);
		DigitalSignature.resolverSet.add(SimpleResolver.class);
		DigitalSignature.resolverSet.add(RoleTypeResolver.class);
		DigitalSignature.resolverSet.add(ArcRoleTypeResolver.class);
		DigitalSignature.resolverSet.add(ImportResolver.class);
		DigitalSignature.resolverSet.add(ConceptResolver.class);
		DigitalSignature.resolverSet.add(GenericLinkResolver.class);
		DigitalSignature.resolverSet.add(ContextResolver1.class);
		DigitalSignature.resolverSet.add(IncludeResolver.class);
		DigitalSignature.resolverSet.add(AppInfoResolver.class);
		DigitalSignature.resolverSet.add(XSDElementResolver.class);
		return DigitalSignature.resolverSet;
	}
	
	private EntityResolver getEntityResolver() throws URISyntaxException {
		// The catalog takes priority over the URI mapping. When both are set, only the catalog is
		// used; when neither is set, the resolver is built on the repository alone.
		if (bPolicy.getCatalog() != null) {
			Catalog catalog = (Catalog) bPolicy.getCatalog();
			return new EntityResolverImpl(this.repo, catalog);
		} else if (bPolicy.getURIMapping() != null) {
			URI uri = URLHandler.uriHandler(bPolicy.getURIMapping());
			return new EntityResolverImpl(this.repo, uri);
		} else {
			return new EntityResolverImpl(this.repo);
		}
	}
	
	
	
	
	
}
