/*
 * Builds the program's configuration in two stages. When the class loads, a static block reads
 * bushchat.properties from the classpath into the shared BUSHCHAT_POLICY and registers that policy
 * with XBRLDMPolicy. init installs BushchatSecurityManager and builds the parsers, grammar and
 * XSLT processor ahead of use; it reads the local repository path from that same policy, so it
 * relies on the static block having succeeded. configure turns command-line arguments into
 * properties and features on a Bushchat object and logs the rebuilt command.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.policy.BushchatFeature;
import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.policy.BushchatProperty;
import com.valrotra.jCComponents.bx.util.policy.BasexXpFeature;
import com.valrotra.jCComponents.bx.util.policy.BasexXpProperty;
import com.valrotra.jCComponents.iparser.app.IparserFeature;
import com.valrotra.jCComponents.iparser.app.IparserProperty;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.IrisXSLTTransform;
import com.valrotra.jCComponents.ixparser.app.IXBRLParser;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserFeature;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserProperty;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.oim.generationRequest.FatalErrorHandlingMode;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.pipit.sax.preparser.GrammarMachineImpl;
import com.valrotra.jCComponents.policy.APIFeature;
import com.valrotra.jCComponents.policy.APIProperty;
import com.valrotra.jCComponents.policy.XBRLDMFeature;
import com.valrotra.jCComponents.policy.XBRLDMPolicy;
import com.valrotra.jCComponents.policy.XBRLDMProperty;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryFeature;
import com.valrotra.verify.utils.policy.VeeryProperty;
import com.valrotra.xbrltp.parser.impl.CatalogParser;
import com.valrotra.xbrltp.parser.impl.TaxonomyPackageParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Bushchat config class
 * 
 */
public abstract class BushchatConfig {

	private static final Logger logger = LogManager.getLogger(BushchatConfig.class);
	
	/**
	 * Raw key/value pairs from bushchat.properties. They are read only through
	 * setDefaultProperties, which copies the entries that match known keys into BUSHCHAT_POLICY.
	 */
	private static final Properties APPLICATION_PROPERTIES = new Properties();
	
	/**
	 * Shared policy that the static block fills and registers. init reads
	 * PipitProperty.repository_local from it.
	 */
	public static final BushchatPolicy BUSHCHAT_POLICY = new BushchatPolicy();
	
	static {
        // The class loader resolves the name from the classpath root, so it has no leading slash.
        // try-with-resources closes the stream after loading.
        try (InputStream is = BushchatConfig.class.getClassLoader().getResourceAsStream("bushchat.properties")) {
        	// If the resource is absent, it is logged below, no defaults are applied and the policy
        	// is not installed.
        	if (is == null) {
        		throw new MissingResourceException("bushchat.properties not found", BushchatConfig.class.getName(), "bushchat.properties");
        	}
        	APPLICATION_PROPERTIES.load(is);
			
        	// Each call copies only the keys that appear in the file. Properties and features
        	// absent from the file keep whatever the policy already holds.
        	setDefaultProperties(BushchatProperty.values(), BushchatFeature.values());
        	setDefaultProperties(PipitProperty.values(), PipitFeature.values());
        	setDefaultProperties(VeeryProperty.values(), VeeryFeature.values());
        	setDefaultProperties(IparserProperty.values(), IparserFeature.values());
        	setDefaultProperties(BasexXpProperty.values(), BasexXpFeature.values());
        	setDefaultProperties(APIProperty.values(), APIFeature.values());
        	setDefaultProperties(IXBRLParserProperty.values(), IXBRLParserFeature.values());
        	setDefaultProperties(XBRLDMProperty.values(), XBRLDMFeature.values());
        	
        	// Registration happens only after every defaults pass has run. If loading fails
        	// earlier, this line is skipped and the policy is never installed.
        	XBRLDMPolicy.setPolicy(BUSHCHAT_POLICY);
        	
        } catch (MissingResourceException | IOException e) {
            // The failure is only logged, so class loading still completes, and callers see an
            // unregistered policy without file values.
            logger.error(e.getMessage(), e);
        }
	}
    
	/**
	 * The deprecation suppression covers System.setSecurityManager. The getInstance and init calls
	 * below are made for their side effect of building shared instances now rather than on first
	 * use.
	 */
	@SuppressWarnings("deprecation")
	public static void init() {
		
		long st = System.currentTimeMillis(); 
		
		// From here on, any System.exit with a status other than 9999 throws
		// BushchatExitStatusException instead of ending the JVM.
		System.setSecurityManager(new BushchatSecurityManager());

        //
        // NOTE: Initialize taxonomy package parser, catalog parser and grammar up front
        //
		
		TaxonomyPackageParser.getInstance(); 
        CatalogParser.getInstance();
        
		// toString is called on the stored value, so repository_local must be present in the
		// policy, normally from bushchat.properties.
		IXBRLParser.loadGrammar(BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local).toString());
        
        GrammarMachineImpl.init();
		
		//
        // NOTE: Create the xslt processor up front
        //
        IrisXSLTTransform.getProcessor();
		
		// Logs the elapsed milliseconds of the whole warm-up.
		logger.info(" Bushchat initialized :"+(System.currentTimeMillis() - st) );
	}	
	
	/**
	 * Property values are stored as the raw Object that Properties holds. Feature values go
	 * through Boolean.parseBoolean, so only "true", in any case, enables a feature; for example
	 * "yes" or "1" gives false. A null array skips its loop.
	 */
	private static void setDefaultProperties(com.valrotra.jCComponents.policy.Property[] properties,
			com.valrotra.jCComponents.policy.Feature[] features) throws IOException {
		if(properties != null) {
			for(com.valrotra.jCComponents.policy.Property p : properties) {
				if(APPLICATION_PROPERTIES.containsKey(p.getKey()))
					BUSHCHAT_POLICY.setProperty(p, APPLICATION_PROPERTIES.get(p.getKey()));
			}
		}
		if(features != null) {
			for(com.valrotra.jCComponents.policy.Feature f : features) {
				if(APPLICATION_PROPERTIES.containsKey(f.getKey()))
					BUSHCHAT_POLICY.setFeature(f, Boolean.parseBoolean((String)APPLICATION_PROPERTIES.get(f.getKey())));
			}
		}
	}
	
	
	/**
	 * args[0] is always the input list; every later token is an option. An option that takes a
	 * value consumes the next token with ++i, so if such an option is the last token, args[++i]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void configure(Bushchat bushchat, String[] args) {

		String[] arr = null;
		String key = "";

		// Rebuilt from the consumed tokens only, for the log line at the end.
		StringBuilder command = new StringBuilder("");
		
		// With no arguments nothing is set, not even the empty specification default below; only
		// an empty command is logged.
		if (args.length > 0) {
			
			for (int i = 0; i < args.length; i++) {

				if (i == 0) {
					
					// NOTE: first parameter should be the input document
					arr = args[i].trim().split("\\s*,+\\s*");
					
					// The regex splits on runs of commas and the whitespace around them. For
					// example " a.xbrl , b.xbrl" gives ["a.xbrl","b.xbrl"]. "," gives an empty
					// array, and "" or ",a" gives a first element of "", so both cases raise the
					// error.
					if (arr.length == 0 || arr[0].isEmpty()) {
						throw new InvalidInputDocError("NoInputFileToProcess");
					}

					bushchat.setProperty(Property.input, arr);
					
					command.append(args[0]);
					continue;
				}

				key = args[i];
				command.append(" "+args[i]);
				
				// Options are matched as literal strings, not through Property.getValue. Each
				// value option stores its converted value and appends the value token to the
				// command.
				switch (key) {

					case "-sp":	
								// A comma-separated list becomes a Set, so repeated names
								// collapse.
								bushchat.setProperty(Property.specification, getSpecificationList(args[++i]));
								command.append(" "+args[i]);
								break;
					
					case "-xuleRuleSet":	
								bushchat.setProperty(Property.xuleRuleSet, args[++i]);
								command.append(" "+args[i]);
								break;
					
					case "-fercRenderingTemplate":	
								bushchat.setProperty(Property.fercRenderingTemplate, args[++i]);
								command.append(" "+args[i]);
								break;
					
					case "-tpo":	
								bushchat.setProperty(Property.taxonomyPackageObject, args[++i]);
								command.append(" "+args[i]);
								break;					
								
					case "-ct":
								bushchat.setProperty(Property.catalog, args[++i]);
								command.append(" "+args[i]);
								break;
								
					case "-o":	
								bushchat.setProperty(Property.output, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-u":
								bushchat.setProperty(Property.urimapping, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-r":	
								bushchat.setProperty(Property.repository, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-flp":
								bushchat.setProperty(Property.formulaLabelPolicy, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-flps":
								bushchat.setProperty(Property.formulaLabelPolicySource, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-tlp":
								bushchat.setProperty(Property.tableLabelPolicy, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-tlps":
								bushchat.setProperty(Property.tableLabelPolicySource, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-gp":
								bushchat.setProperty(Property.globalParameterSource, args[++i]);
								command.append(" "+args[i]);
								break;

					case "-tr":
								// Names are upper-cased before the enum lookup, so "html" and
								// "HTML" resolve alike.
								bushchat.setProperty(Property.tableRendererType, getRenderers(args[++i]));
								command.append(" "+args[i]);
								break; 
								
					case "-ts":
								bushchat.setProperty(Property.tableRenderScale, args[++i]);
								command.append(" "+args[i]);
								break; 					
					
					case "-utr":
								bushchat.setProperty(Property.unitRegistery, args[++i]);
								command.append(" "+args[i]);
								break; 	
		
					case "-ou":
								bushchat.setProperty(Property.otherUri, getOtherUris(args[++i]));
								command.append(" "+args[i]);
								break; 	
								
					case "-oim":
								// OIMFactory resolves the type from the given name, and
								// FatalErrorHandlingMode does the same for the next option.
								bushchat.setProperty(Property.oim, OIMFactory.OIM_TYPE.getOIMType(args[++i]));
								command.append(" "+args[i]);
								break; 
								
					case "-oimErrorHandling":
								bushchat.setProperty(Property.oimErrorHandling, FatalErrorHandlingMode.getErrorHandlingMode(args[++i]));
								command.append(" "+args[i]);
								break;		
								
								
					case "-rt":
								bushchat.setProperty(Property.renderingTemplate, args[++i]);
								command.append(" "+args[i]);
								break; 	
								
					case "-rot":
								bushchat.setProperty(Property.renderingOutputType, args[++i]);
								command.append(" "+args[i]);
								break;
								
				  case "-id":
						bushchat.setProperty(Property.request_id, args[++i]);
						command.append(" "+args[i]);
						break;
									
					// Any unmatched token that starts with '-' and has more characters is read as
					// a cluster of one-letter features. For example "-xT" sets Feature.x and
					// Feature.T. A letter with no Feature constant makes valueOf throw
					// IllegalArgumentException. Tokens without a leading '-', and a bare "-", are
					// only logged.
					default:
								
						char[] c = args[i].toCharArray();
						
						if (c.length > 1 && c[0] == '-') {
							
							for (int k = 1; k < c.length; k++) {
								bushchat.setFeature(Feature.valueOf(c[k] + ""));
							}
							
							continue;
						}
				}
			}
			
			// Ensures later readers get a non-null, possibly empty, specification set whenever
			// arguments were given.
			if (bushchat.getProperty(Property.specification) == null) {
				bushchat.setProperty(Property.specification, new HashSet<Specification>());
			}
		}

		logger.info("Command: " + command.toString());
		
	}

	/**
	 * Splits on commas and trims each part, so "a, b" looks up "a" and "b".
	 * Specification.getSpecification decides how unknown names are handled.
	 */
	private static Set<Specification> getSpecificationList(String specifications) {
		
		Set<Specification> specList = new HashSet<Specification>(1);
		String[] specArray = specifications.split(",");

		for(String spec : specArray) {
			specList.add(Specification.getSpecification(spec.trim()));
		}

		return specList;
	}

	/**
	 * valueOf throws IllegalArgumentException for a name that matches no TableRendererType
	 * constant.
	 */
	private static Set<RendererFactory.TableRendererType> getRenderers(String renderers) {

		Set<RendererFactory.TableRendererType> set = new HashSet<RendererFactory.TableRendererType>(1);

		String[] rendArr = renderers.split(",");

		for (String rend : rendArr) {
			set.add(RendererFactory.TableRendererType.valueOf(rend.trim().toUpperCase()));
		}

		return set;
	}

	/**
	 * Keeps order and duplicates, trimming each part. Empty inner parts remain, so "a,,b" gives
	 * ["a","","b"], while String.split drops trailing empty parts.
	 */
	private static List<String> getOtherUris(String otherUri) {

		List<String> uriList = new ArrayList<String>();
		String[] uriArr = otherUri.split(",");

		for (String uri : uriArr) {
			uriList.add(uri.trim());
		}

		return uriList;
	}
}
