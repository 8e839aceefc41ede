/*
 * Configures the XBRL variant of the bushchat builder, with several prepare methods each assigning
 * one inherited field and later steps reading what earlier ones set. prepareResolverFactory,
 * prepareDriverContainer and prepareDocumentFactory feed prepareDriver, and
 * prepareValidationEngine must precede prepareApi. The builder registers itself as a driver
 * listener, so after each schema is driven it can queue the files of a matching classpath
 * directory. After validation, prepareResult writes consistency assertion reports to the FORMULA
 * error trace, closes that trace and the processor connection, and processXULE can hand the first
 * input to a XULE processor.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.api.XBRLApiImpl;
import com.valrotra.jCComponents.datastructure.Source;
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
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.pipit.process.DriverEventListener;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolverImpl;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.XProcessorException;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ValidatorImpl;
import com.valrotra.verify.engine.XBRLEngine;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.xule.XULEException;
import com.valrotra.xule.XULEProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for building the pieces of bushchat engine.
 * @see AbstractBushchatBuilder
 */
public class XBRL extends AbstractBushchatBuilder implements DriverEventListener {

	private static final Logger logger = LogManager.getLogger(XBRL.class);
	private static final QName SCHEMA_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "schema");

	/**
	 * Keys of the form specification_filename for files already hoarded by afterDrivingURI; it
	 * lives as long as the builder, so a file reached from several schemas is queued once per
	 * specification.
	 */
	private Set<String> wildCardEntries = new HashSet<String>();

	/**
	 * Static, so every builder instance hands the same resolver classes to prepareResolverFactory.
	 */
	private static final Set<Class<? extends Resolver>> resolverSet = new HashSet<Class<? extends Resolver>>(14);

	static {
		// Fills the shared set when the class loads; a later call to resolverSet only re-adds
		// classes, which the Set ignores.
		resolverSet();
	}

	public XBRL(BushchatPolicy bPolicy) {
		super(bPolicy);
	}

	/**
	 * Stores the request in the inherited req field, which prepareDriver passes to the driver; the
	 * one-argument constructor leaves req untouched.
	 */
	public XBRL(BushchatPolicy bPolicy, Request request) {
		super(bPolicy);
		req = request;
	}

	@Override
	public void build() throws BushchatException {
		super.build();
	}

	@Override
	public void prepareRequest() throws Exception {
		// does nothing
	}

	@Override
	public void prepareResolverFactory() {
		rf = new ResolverFactoryImpl(new ResolverRegistryHandler(resolverSet));
	}

	@Override
	public void prepareSchemaErrorHandler() {
		// getSchemaErrorTrace looks up its trace under this same key, and prepareValidationEngine
		// hands the flagged set to the engine.
		bPolicy.getSpecifications().add(Specification.XBRL_SCHEMA);
	}

	@Override
	public void prepareDriverContainer() {
		c = new XBRLContainer();
	}

	@Override
	public void prepareDocumentFactory() {
		df = new DocumentFactoryImpl(dr, bPolicy.getPipitPolicy(), bPolicy.getIparsePolicy());
	}

	@Override
	public void prepareDriver() throws Exception {
		// Reads rf, c and df as they stand, so prepareResolverFactory, prepareDriverContainer and
		// prepareDocumentFactory must have run first.
		driver = new DriverImpl(req, bPolicy.getPipitPolicy(), bPolicy.getIxbrlBookKeepingManager());
		driver.setEntityResolver(getEntityResolver());
		driver.setResolverFactory(rf);
		driver.setContainer(c);
		driver.setErrorTrace(getSchemaErrorTrace());
		driver.setDocumentFactory(df);
		// Registration makes the driver call afterDrivingURI for each driven document.
		driver.registerDriverEventListener(this);
		
	}

	/**
	 * Precedence is catalog, then URI mapping converted through URLHandler, then repo alone; when
	 * both a catalog and a mapping are set, the mapping is ignored.
	 */
	private EntityResolver getEntityResolver() throws URISyntaxException {
		if (bPolicy.getCatalog() != null) {
			Catalog catalog = (Catalog) bPolicy.getCatalog();
			return new EntityResolverImpl(repo, catalog);
		} else if (bPolicy.getURIMapping() != null) {
			URI uri = URLHandler.uriHandler(bPolicy.getURIMapping());
			return new EntityResolverImpl(repo, uri);
		}
		return new EntityResolverImpl(repo);
	}

	@Override
	public void prepareValidationEngine() {
		e = new XBRLEngine();
		e.setErrorHamper(eh);
		e.setRuleRegistry(RuleRegistryImpl.getInstance(bPolicy.getVeeryPolicy()));
		e.setFlaggedSpecification(bPolicy.getSpecifications());
	}

	@Override
	public void prepareApi() {

		XBRLApi xbrlApi = null;
		// The cast holds only because prepareDriverContainer assigns an XBRLContainer to c.
		XBRLContainer xc = (XBRLContainer) c;

		// The two constructions differ only in whether xp supplies a connection; prepareResult
		// closes whatever connection the API reports.
		if (xp == null) {
			xbrlApi = new XBRLApiImpl(xc.getSchemaRefs(), xc.getLinkbaseRefs(), xc.getInstanceRefs(), sm,
					standardRegistry, c.getGrammarStore(), bPolicy.getAPIPolicy(), c.getDocumentTree(),
					bPolicy.getTaxonomyPackage());
		} else {
			xbrlApi = new XBRLApiImpl(xc.getSchemaRefs(), xc.getLinkbaseRefs(), xc.getInstanceRefs(), sm,
					standardRegistry, c.getGrammarStore(), xp.getConnection(), bPolicy.getAPIPolicy(),
					c.getDocumentTree(), bPolicy.getTaxonomyPackage());
		}
		// e must already exist, so prepareValidationEngine runs before this; prepareResult reads
		// the API back from e.
		e.setApi((API) xbrlApi);

	}

	@Override
	public void prepareValidator() {
		v = new ValidatorImpl();

	}

	@Override
	public void getMemory() {
		long freeMemory = Runtime.getRuntime().freeMemory();
		long allocatedMemory = Runtime.getRuntime().totalMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();
		long memoryUsed = allocatedMemory - freeMemory;

		if (logger.isDebugEnabled()) {
			// Dividing by 1048576, which is 1024 times 1024, gives whole megabytes with
			// truncation, so 268435456 used of 1073741824 logs 256 of 1024 MB used.
			logger.debug(memoryUsed / 1048576 + " of " + maxMemory / 1048576 + " MB used");
		}
	}

	/**
	 * Returns the shared static set itself, so a caller that changes the result changes what
	 * prepareResolverFactory registers.
	 */
	protected static Set<Class<? extends Resolver>> resolverSet() {
		resolverSet.add(InstanceResolver.class);
		resolverSet.add(SchemaResolver.class);
		resolverSet.add(LinkbaseResolver.class);
		resolverSet.add(ContextResolver.class);
		resolverSet.add(UnitResolver.class);
		resolverSet.add(FactResolver.class);
		resolverSet.add(ExtendedLinkResolver.class);
		resolverSet.add(SimpleResolver.class);
		resolverSet.add(RoleTypeResolver.class);
		resolverSet.add(ArcRoleTypeResolver.class);
		resolverSet.add(ImportResolver.class);
		resolverSet.add(ConceptResolver.class);
		resolverSet.add(GenericLinkResolver.class);
		resolverSet.add(ContextResolver1.class);
		resolverSet.add(IncludeResolver.class);
		resolverSet.add(AppInfoResolver.class);
		resolverSet.add(XSDElementResolver.class);
		
		return resolverSet;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace() {
		// Unchecked cast: callers choose X and T, and a mismatch only shows when the trace is
		// used.
		return (ErrorTrace<X, T>) eh.getHamper().get(Specification.XBRL_SCHEMA);
	}

	@Override
	public void prepareResult() {

		// With no engine there is no API or score book to report from, so only the superclass step
		// runs.
		if (e != null) {
			XBRLApi api = (XBRLApi) e.getApi();

			// Evaluated results recorded in the score book take priority; only when none were
			// recorded are the API's assertions written with zero counts.
			if (bPolicy.getSpecifications().contains(Specification.FORMULA)) {
				Object cao = e.getScoreBook().fetchScore("consistencyAssertionOut");
				if (cao != null) {
					@SuppressWarnings("unchecked")
					Map<ConsistencyAssertion, String> caoutMap = (Map<ConsistencyAssertion, String>) cao;

					processFinalCAOutput(caoutMap);
				} else if (api.getConsistancyAssertionSet() != null && !api.getConsistancyAssertionSet().isEmpty()) {
					// consistency assertions exist but were not evaluated
					processUnEvaluatedCAOutput(api.getConsistancyAssertionSet());
				}
				// Closed only after every header, result line and footer has been written to it.
				e.getErrorHamper().getHamper().get(Specification.FORMULA).close();

				Object o = e.getScoreBook().fetchScore("namespaceFormulaXbrlOutput");

				if (o != null) {
					List<String> linkRefs = (List<String>) e.getScoreBook().fetchScore("schemaRefLinkbaseRefList");
					@SuppressWarnings("unchecked")
					Map<String, String> namespace = (Map<String, String>) o;
					e.getErrorHamper().writeXBRLFinalOutput(namespace, linkRefs);
				}
			}
			// Close and drop are tried separately, so a failed close is logged and the drop is
			// still attempted.
			Connection conn = api.getXProcessorConnection();
			if (conn != null) {
				try {
					conn.close();
				} catch (XProcessorException ex) {
					logger.error(ex);
				}
				try {
					conn.drop();
				} catch (XProcessorException ex) {
					logger.error(ex);
				}
			}
		}
		// Runs last, after the connection is released, and also when e is null.
		super.prepareResult();
	}

	@SuppressWarnings("unchecked")
	private void processUnEvaluatedCAOutput(Set<NVerticeConcept> caOut) {
		ErrorHamper errorHamper = e.getErrorHamper();
		ErrorTrace<ConsistencyAssertion, String> errorTrace = (ErrorTrace<ConsistencyAssertion, String>) errorHamper
				.getHamper().get(Specification.FORMULA);
		try {
			for (NVerticeConcept nc : caOut) {
				if (nc != null && nc.getVertice() instanceof ConsistencyAssertion) {
					ConsistencyAssertion ca = (ConsistencyAssertion) nc.getVertice();
					errorHamper.writeCAFinalOutput(getHeader(ca, errorTrace.getDelimiter(), errorHamper), errorTrace);
					// The footer carries zero counts, for example Footer,0,0,0, with a comma
					// delimiter.
					errorHamper.writeCAFinalOutput(getFooter(0, 0, 0, errorTrace.getDelimiter()), errorTrace);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void processFinalCAOutput(Map<ConsistencyAssertion, String> caOutMap) {
		ErrorHamper errorHamper = e.getErrorHamper();
		ErrorTrace<ConsistencyAssertion, String> errorTrace = (ErrorTrace<ConsistencyAssertion, String>) errorHamper
				.getHamper().get(Specification.FORMULA);
		try {
			for (ConsistencyAssertion ca : caOutMap.keySet()) {
				errorHamper.writeCAFinalOutput(getHeader(ca, errorTrace.getDelimiter(), errorHamper), errorTrace);
				int trueCount = 0;
				int falseCount = 0;
				int naCount = 0;
				// The file is closed even when reading fails; an IOException ends processing of
				// all remaining assertions, because the catch sits outside the loop.
				try (BufferedReader reader = new BufferedReader(new FileReader(caOutMap.get(ca)))) {
					String line = null;
					while ((line = reader.readLine()) != null) {
						// The second field is the result, so with a comma delimiter the line
						// a,TRUE,b counts as true; split takes a regular expression, and a line
						// without a delimiter throws ArrayIndexOutOfBoundsException, which the
						// IOException handler does not catch.
						String result = line.split(errorTrace.getDelimiter())[1];
						// Matching ignores case; any value other than TRUE or FALSE adds to
						// naCount.
						if ("TRUE".equalsIgnoreCase(result)) {
							trueCount++;
						} else if ("FALSE".equalsIgnoreCase(result)) {
							falseCount++;
						} else
							naCount++;
						errorHamper.writeCAFinalOutput(line, errorTrace);
					}
				}
				errorHamper.writeCAFinalOutput(
						getFooter(trueCount, falseCount, naCount, errorTrace.getDelimiter()).toString(), errorTrace);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	private String getFooter(int trueCount, int falseCount, int naCount, String delimiter) {

		// With a comma delimiter and counts 3, 1 and 0 this yields Footer,3,1,0, ending in a
		// delimiter.
		return "Footer" + delimiter + trueCount + delimiter + falseCount + delimiter + naCount + delimiter;
	}

	private String getHeader(ConsistencyAssertion ca, String delimiter, ErrorHamper errorHamper) {
		StringBuilder header = new StringBuilder("");
		header.append("Header").append(delimiter).append("Consistency Assertion").append(delimiter);
		// A null id or label becomes a single space, so a comma delimiter, id ca1 and no label
		// give Header,Consistency Assertion,ca1, , , ,path.
		header.append(ca.getId() == null ? " " : ca.getId()).append(delimiter);
		header.append(ca.getLabel() == null ? " " : ca.getLabel()).append(delimiter);
		header.append(" ").append(delimiter);
		header.append(" ").append(delimiter);
		// The path comes from the score book and is made relative by the hamper.
		String filePath = e.getScoreBook().getSystemId(ca);
		filePath = errorHamper.getRelativeSystemId(filePath);
		header.append(filePath);
		return header.toString();
	}

	@Override
	public void processXULE() throws BushchatException, IOException {
		// With only a FERC template set, the processor is configured and generateResult runs
		// without process.
		if (bPolicy.getBushchatProperty(Property.xuleRuleSet) != null
				|| bPolicy.getBushchatProperty(Property.fercRenderingTemplate) != null) {
			try {
				String fercTemplate = null;
				ErrorTrace<?, ?> xuleET = eh.getHamper().get(Specification.XULE);
				// With no connector, nothing is done even when the properties are set.
				XULEProcessor xule = bPolicy.getXULEConnector();
				if (bPolicy.getBushchatProperty(Property.fercRenderingTemplate) != null) {
					fercTemplate = (String) bPolicy.getBushchatProperty(Property.fercRenderingTemplate);
				}
				if (xule != null) {

					// Only the first element of the input array becomes the instance document.
					xule.setInstanceDocument(((String[]) bPolicy.getBushchatProperty(Property.input))[0]);
					xule.setRuleSet((String) bPolicy.getBushchatProperty(Property.xuleRuleSet));
					xule.setTaxonomy((String) bPolicy.getBushchatProperty(Property.taxonomyPackageObject));
					xule.setOutputLocation((String) bPolicy.getBushchatProperty(Property.output));
					if (bPolicy.getBushchatProperty(Property.xuleRuleSet) != null) {
						xule.process();
					}
					xule.generateResult(xuleET, fercTemplate);

				}
			} catch (XULEException e) {
				// Logged, not rethrown, so a XULE failure does not end the build.
				logger.error(e);
			}
		}
	}

	/**
	 * Drive start, drive end and the step before each URI need no work; only afterDrivingURI acts.
	 */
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
		if(bPolicy.isSetBushchatFeature(Feature.W))
			return;
		
		// Only schema roots with a public id are checked; each flagged specification gives a
		// classpath directory name built from its lower-cased name and the repository path.
		if(SCHEMA_QNAME.equals(root) && source.getPublicId()!=null) {
			StringBuilder sb = new StringBuilder();
			for(Specification spec : bPolicy.getSpecifications()) {
				String str = LocalRepoImpl.generateRepoPath(source.getPublicId(),"/");
				sb.append(spec.toString().toLowerCase()).append(str);	
				URL url = AbstractBushchatBuilder.class.getClassLoader().getSystemResource(sb.toString().substring(0, sb.toString().lastIndexOf(".")));
				if(url!=null) {
					try {
						File file = new File(url.toURI());
						if(file.exists()) {
							// If url names a plain file, listFiles returns null and the resulting
							// exception is logged by the catch below.
							List<String> fileList =  Arrays.asList(file.listFiles()).stream().map(f -> f.toURI().toString()).collect(Collectors.toList());
							for(String s : fileList) {
								String wildEntry = spec.toString().toLowerCase()+"_"+s.substring(s.lastIndexOf("/")+1);
								// add returns false for a key already seen, so each file name is
								// hoarded at most once per specification for the whole drive.
								if(wildCardEntries.add(wildEntry))
									helper.hoardURI(URI.create(s));
							}
						// Stops after the first specification whose directory exists, so later
						// ones are not searched for this schema.
						return;
						}
					}catch(Exception ex) {
						LogManager.getLogger(this.getClass()).error(ex, ex);
					}
				}
				// Reset so the next specification's name does not begin with this one's.
				sb.setLength(0);
			}
		}

	}

}
