/*
 * Holds the run settings in two layers: the store inherited from AbstractPolicy, and a local map
 * and set keyed by the front-end Property and Feature types. setBushchatProperty and
 * setBushchatFeature translate each front-end key into one or more component settings, then record
 * the raw key locally. Where a key names a file, the file is loaded into a label set, parameter
 * map or scale map first. Getters read either layer, and getOutputRepo and getOutputFormat compute
 * and store defaults on first call. Component policies are created from this object on first
 * request and reused afterwards.
 */
package com.valrotra.bushchat.policy;

import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.jCComponents.bx.util.policy.BasexXpPolicy;
import com.valrotra.jCComponents.iparser.app.IparserPolicy;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserPolicy;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.OutputFormat;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.TableScaleKey;
import com.valrotra.verify.utils.TableScaleKeyImpl;
import com.valrotra.verify.utils.policy.VeeryFeature;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.utils.policy.VeeryProperty;
import com.valrotra.xule.XULEProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The datastore for whole project related infra information
 * 
 *
 */
public class BushchatPolicy extends AbstractPolicy {

	private static final Logger LOGGER = LogManager.getLogger(BushchatPolicy.class);
	/**
	 * Front-end settings keyed by utils.Property, kept apart from the inherited store; it is
	 * private and recreated empty in setDefaults, so a copy made with the copy constructor starts
	 * with none.
	 */
	private Map<Property,Object> property;
	private Set<Feature> feature;
	
	/**
	 * Component policies, each null until its getter first builds it from this object.
	 */
	private PipitPolicy pPolicy=null;
	private VeeryPolicy vPolicy=null;
	private IparserPolicy ipPolicy=null;
	private APIPolicy apiPolicy=null;
	private IXBRLParserPolicy ixbrlPolicy=null;
	private BasexXpPolicy basexXpPolicy = null;
	

	/**
	 * Constructor 
	 */
	public BushchatPolicy()
	{
		super();			// default value 
		setDefaults();		// set default value for others property
	}

	/**
	 * Copy constructor 
	 * @param policy
	 */
	public BushchatPolicy(Policy policy)
	{
		super(policy);
		setDefaults();		// set default value for others property
	}
	
	/*
	 * Private function to set others infra information to default value
	 */
	private void setDefaults()
	{
		// Fills only entries not already set, so values present after super, such as any copied by
		// super(policy), are kept; e.g. an existing reporting_delimiter of ";" stays, otherwise
		// "," is stored.
		for ( BushchatProperty bp : BushchatProperty.values() )
		{
			if ( ! isSetProperty(bp)) {
				setProperty(bp, bp.getDefaultValue());
			}
		 }
		// The local map and set are null until this point, so both constructors must reach this
		// call before any other method touches them.
		property= new HashMap<Property,Object>(3);
		feature= new HashSet<Feature>(10);
	}
	

	public String getXProcessor() {
		return (String) getProperty(BushchatProperty.xprocessor);
	}
	public String getXProcessorData() {
		return (String) getProperty(BushchatProperty.xprocessor_data);
	}

	public String getReportingDelimiter(){
		return (String) getProperty(BushchatProperty.reporting_delimiter);
	}

	public ErrorHamper getErrorHamper() {
		return (ErrorHamper)  getProperty(BushchatProperty.error_hamper);
	}

	public ErrorTrace getSchemaErrorTrace() {
		return (ErrorTrace)  getProperty(BushchatProperty.schema_error_trace);
	}

	public String getRequestId() {
		return (String)  getProperty(BushchatProperty.request_id);
	}
	
	public IXBRLBookKeepingManager getIxbrlBookKeepingManager(){
		return (IXBRLBookKeepingManager) getProperty(BushchatProperty.ixbrl_bookkeeping);
	}
	
	public XULEProcessor getXULEConnector() {
		XULEProcessor xp=null;
		Object o=  getProperty(BushchatProperty.xule_connector);
		if(o!=null && !o.toString().trim().isEmpty()) {
		    try {
		    	// Each call loads and instantiates the named class afresh. The class needs an
		    	// accessible no-argument constructor and must implement XULEProcessor; any failure
		    	// is logged and null is returned.
		    	Class<?>  connector =Class.forName(o.toString());
				xp = (XULEProcessor) connector.newInstance();
			} catch (Exception e) {
				LOGGER.error(e);
			}
		}
		return xp;
	}

	/**
	 * Routes a front-end key to the component settings it controls, then always stores the value
	 * under the key itself; keys with no branch, such as input or output, are only stored locally.
	 */
	public void setBushchatProperty(Property key,Object value)
	{
		 if(key==Property.xprocessor)
		 {
			 setProperty(BushchatProperty.xprocessor, value);
		 }
		 else if(key==Property.request_id)
		 {
			 setProperty(BushchatProperty.request_id, value);
		 }
		 else if(key==Property.repository)
		 {
			 setProperty(PipitProperty.repository_local, value);
		 }
		 else if(key==Property.language)
		 {
			 // One language value drives both the schema locale and the specification locale.
			 setProperty(PipitProperty.schema_locale, value);
			 setProperty(VeeryProperty.specification_locale, value);
		 }
		 else if(key==Property.formulaLabelPolicy)
		 {
			 setProperty(VeeryProperty.formula_label_policy, value);
		 }
		 else if(key==Property.formulaLabelPolicySource)
		 {
			
			// Here value is a file path: the component gets the loaded label set, while the local
			// map keeps the path; value must be non-null since toString is called on it.
			Set<String> labels = loadLabelPolicyProperties(value.toString());
			setProperty(VeeryProperty.executable_formula_labels, labels);
		 }
		 else if(key==Property.tableLabelPolicy)
		 {
			 setProperty(VeeryProperty.table_label_policy, value);
		 }
		 else if(key==Property.tableLabelPolicySource)
		 {
			Set<String> labels = loadLabelPolicyProperties(value.toString());
			setProperty(VeeryProperty.executable_table_labels, labels);
		 }
		 else if(key==Property.globalParameterSource)
		 {
			Map<QName,String> parameters=loadGlobalParameterPolicyProperties(value.toString());
			setProperty(VeeryProperty.global_parameters, parameters);
		 }
		 else if(key==Property.tableRendererType)
		 {
			// If a rendering template was set earlier, the requested type is replaced by {JSON},
			// and the final put stores that replaced set locally too.
			Set<RendererFactory.TableRendererType> renderingType=null;
			if(property.containsKey(Property.renderingTemplate))
			 {
				renderingType=new HashSet<RendererFactory.TableRendererType>();
				renderingType.add(RendererFactory.TableRendererType.JSON);
				value=renderingType;
			 }
			setProperty(VeeryProperty.table_renderer_type, value);
		 }
		 else if(key==Property.tableRenderScale)
		 {
			Map<TableScaleKey,String> rendererScale=loadTableRenderScaleProperties(value.toString());
			setProperty(VeeryProperty.table_render_scale, rendererScale);
		 }
		 else if(key==Property.unitRegistery)
		 {
			setProperty(VeeryProperty.unitregistry, value);
		 }
		 else if(key==Property.renderingTemplate)
			{
			 	// Order with specification does not matter. If specifications were set first,
			 	// TABLE is added to that stored set here; if they come later, the specification
			 	// branch adds TABLE to the incoming set.
			 	if(getSpecifications()!=null)
		        {
				    getSpecifications().add(Specification.TABLE);
		        }
			 	// Marks T locally, so isSetBushchatFeature(T) is true once a template is given,
			 	// and forces the renderer type to {JSON} whatever was set before.
			 	feature.add(Feature.T);
			 	setFeature(VeeryFeature.table_rendering, true);
			 	Set<RendererFactory.TableRendererType> renderingType=new HashSet<RendererFactory.TableRendererType>();
				renderingType.add(RendererFactory.TableRendererType.JSON);
				setProperty(VeeryProperty.table_renderer_type, renderingType);
			}
		 else if(key==Property.specification)
			{
				// value must be a mutable Set of Specification, since TABLE is added to it in
				// place before it is stored.
				if(property.containsKey(Property.renderingTemplate))				 
					 ((Set<Specification>)value).add(Specification.TABLE);
				
			}
		// A later call with the same key replaces the earlier value.
		this.property.put(key, value);
	}
	
	/**
	 * Key d sets validate_with_schema to false; I, T and n set instance_only_check,
	 * table_rendering and normalize_rendering to true; any other key is only recorded.
	 */
	public void setBushchatFeature( Feature key)
	{
		 if(key==Feature.d)
		 {
			 setFeature(PipitFeature.validate_with_schema, false);
		 }
		 else if(key==Feature.I)
		 {
			 setFeature(VeeryFeature.instance_only_check, true);
		 }
		 else if(key==Feature.T)
		 {
			 setFeature(VeeryFeature.table_rendering, true);
		 }
		 else if(key==Feature.n)
		 {
			 setFeature(VeeryFeature.normalize_rendering, true);
		 }
		 
		 // Every key is recorded, so isSetBushchatFeature reports it and getOutputRepo can test
		 // for c.
		 this.feature.add(key);
	}
	
	/**
	 * Returns null when file is null or the file is not found; errors are logged, not thrown.
	 */
	private Set<String> loadLabelPolicyProperties(String file)
	{
		 Set<String> labels=null;
		try {
			 if(file!=null)
			 {
				   URI uri=URLHandler.uriHandler(file);
				   File f=new File(uri);
				   if(!f.exists()) // file not found
					   throw new Exception("file not find "+file);
				   // The set is created only after the file is found, so a missing file gives
				   // null, while a read error partway gives the lines read so far.
				   labels= new HashSet<String>(5);
	 			   BufferedReader br = new BufferedReader(new FileReader(f));
	 			   String line = "";
	 			   while((line = br.readLine()) != null) {
	 				   // Blank lines are skipped and the others trimmed, and duplicates collapse:
	 				   // lines " A ", "" and "A" give {"A"}.
	 				   if("".equals(line.trim())) 
	 					   continue; 
	 				   labels.add(line.trim());
	 			   }
	 			   br.close();
			 }
   		   } catch (Exception e) {
   		    	  LOGGER.error(e);	    		   
   		   }
		return labels;
	}

	/**
	 * Reads name=value lines into a QName-keyed map, with the same null and error handling as
	 * loadLabelPolicyProperties.
	 */
	private Map<QName,String> loadGlobalParameterPolicyProperties(String file)
	{
		 Map<QName,String> globalParameter=null;
		try {
			 if(file!=null)
			 {
				   URI uri=URLHandler.uriHandler(file);
				   File f=new File(uri);
				   if(!f.exists()) // file not found
					   throw new Exception("file not find "+file);
				   globalParameter= new HashMap<QName,String>(5);
				   String arr[]=new String[2];
	 			   BufferedReader br = new BufferedReader(new FileReader(f));
	 			   String line = "";
	 			   String qnameArr[]=new String[2];

	 			   while((line = br.readLine()) != null)
	 			   {
		 			    // Splits at the first '=' only, so a value may itself contain '='; lines
		 			    // without '=' are skipped and nothing is trimmed.
		 			    arr=line.split("=", 2);
		 			    if(arr.length==2)
		 			    {
		 			    	// Text before the first '}' becomes the namespace argument as is, the
		 			    	// rest the local name; without '}' the namespace is null. E.g.
		 			    	// "a}b=c=d" gives QName("a","b") with value "c=d".
		 			    	qnameArr=arr[0].split("}", 2);
		 			    	if(qnameArr.length==2)
		 			    		globalParameter.put(new QNameImpl(qnameArr[0], qnameArr[1], null), arr[1]);
		 			    	else if(qnameArr.length==1)
		 			    		globalParameter.put(new QNameImpl(null, qnameArr[0], null), arr[1]);
		 			    }
	 			   
	 			   }
	 			  br.close();
			 }
			 
		} catch (Exception e) {
		    LOGGER.error(e);	    		   
		}
		return globalParameter;
	}
	
	/**
	 * Reads key=value lines, trimming both sides: " X = 1000 " maps key X to "1000". Lines without
	 * '=' are skipped, and a null or missing file gives null after logging.
	 */
	private Map<TableScaleKey,String> loadTableRenderScaleProperties(String file)
	{
		 Map<TableScaleKey,String> tableRenderScale=null;
		try {
			 if(file!=null)
			 {
				   URI uri=URLHandler.uriHandler(file);
				   File f=new File(uri);
				   if(!f.exists())
					   throw new Exception("file not find "+file);
				   tableRenderScale= new HashMap<TableScaleKey,String>(5);
				   String arr[]=new String[2];
	 			   BufferedReader br = new BufferedReader(new FileReader(f));
	 			   String line = "";
	 			   String qnameArr[]=new String[2];

	 			   while((line = br.readLine()) != null)
	 			   {
		 			    arr=line.split("=", 2);
		 			    if(arr.length==2)
		 			    {
		 			    	tableRenderScale.put(new TableScaleKeyImpl(arr[0].trim()), arr[1].trim());
		 			    }
	 			   
	 			   }
	 			  br.close();
			 }
			 
		} catch (Exception e) {
		    LOGGER.error(e);	    		   
		}
		return tableRenderScale;
	}
	
	public boolean isSetBushchatFeature( Feature key)
	{
		// Checks only the local set, filled by setBushchatFeature, setFeature and the
		// renderingTemplate branch.
		return this.feature.contains(key);
	}

	public  Object getBushchatProperty( Property key)
	{
		return this.property.get(key);
	}
	
	/**
	 * Null until specification is set; the stored set itself is returned, so changes to it, as in
	 * the renderingTemplate branch, persist.
	 */
	public Set<Specification> getSpecifications()
	{
		return (Set<Specification>)property.get(Property.specification);
	}
	public String[] getInputInstance()
	{
		return (String[])property.get(Property.input);
	}
	
	public String[] getRootInput()
	{
		return (String[])property.get(Property.root_input);
	}
	
	@Deprecated
	public String getURIMapping()
	{
		// The containsKey checks in these getters give the same result as a plain get; the casts
		// throw ClassCastException if another type was stored.
		return property.containsKey(Property.urimapping)?(String)property.get(Property.urimapping):null;
	}
	
	public Object getCatalog()
	{
		return property.containsKey(Property.catalog)?property.get(Property.catalog):null;
	}
	
	public PkgApi getTaxonomyPackage()
	{
		return property.containsKey(Property.taxonomyPackage)?(PkgApi)property.get(Property.taxonomyPackage):null;
	}
	
	public String getRenderingTemplate()
	{
		return property.containsKey(Property.renderingTemplate)?(String)property.get(Property.renderingTemplate):null;
	}
	
	public String getRenderingOutputType()
	{
		// Uses toString, so any stored type works, unlike the casting getters around it.
		return property.containsKey(Property.renderingOutputType)?property.get(Property.renderingOutputType).toString():null;
	}
	
	public List<String> getOtherURIList()
	{
		return property.containsKey(Property.otherUri)?(List<String>)property.get(Property.otherUri):null;
	}
	
	/**
	 * Computes the output location once and stores it under output. With flag c it is the folder
	 * holding the first input file, as a URI string; otherwise it is the Veery error hamper
	 * repository.
	 */
	public String getOutputRepo(){
		try {
			if(!property.containsKey(Property.output)) {
				if(feature.contains(Feature.c)) {
					String[] files=(String[])property.get(Property.input);
					// E.g. input /data/in/r.xml gives the URI of /data/in. With no input set,
					// files is null, the exception is printed, nothing is stored and null is
					// returned.
					property.put(Property.output, Paths.get(URLHandler.uriHandler(files[0])).toFile().getParentFile().toURI().toString());
				}else {
					property.put(Property.output, getVeeryPolicy().getErrorHamperRepo());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return (String) property.get(Property.output);
	}
	public String getOutputFormat(){
		// The CSV default is stored, so getBushchatProperty(outputFormat) also sees it after the
		// first call.
		if(!property.containsKey(Property.outputFormat))
				property.put(Property.outputFormat, OutputFormat.CSV.toString());
		return (String) property.get(Property.outputFormat);
	}
	
	
	public PipitPolicy getPipitPolicy()
	{
		// Built once, passing this policy, and reused on later calls.
		if(pPolicy==null)
			pPolicy=new PipitPolicy(this);
		return pPolicy;
	}
	
	public VeeryPolicy getVeeryPolicy()
	{
		if(vPolicy==null)
		{
			// Set up through the static init and fetched with get, then kept in the field so init
			// runs only on the first call.
			VeeryPolicy.init(this);
			vPolicy= VeeryPolicy.get();
		}
		return vPolicy;
	}
	public BasexXpPolicy getBasexXpPolicy()
	{
		if(basexXpPolicy==null)
		{
			BasexXpPolicy.init(this);
			basexXpPolicy = BasexXpPolicy.get();
		}
		return basexXpPolicy;
	}
	
	public IparserPolicy getIparsePolicy()
	{
		if(ipPolicy==null)
			ipPolicy=new IparserPolicy(this);
		return ipPolicy;
	}

	public APIPolicy getAPIPolicy()
	{
		if(apiPolicy==null)
			apiPolicy=new APIPolicy(this);
		return apiPolicy;
	}
		
	public IXBRLParserPolicy getIXBRLParserPolicy()
	{
		if(ixbrlPolicy==null)
			ixbrlPolicy=new IXBRLParserPolicy(this);
		return ixbrlPolicy;
	}
	
	public void setBushchatProperty(BushchatProperty p, Object value) {
		// Writes to the inherited store, not the local map, so getBushchatProperty will not see
		// it; read it back through the typed getters such as getXProcessor.
		setProperty(p, value);
	}
	
	public void setFeature(Feature f, boolean b) {
		// A call passing false still makes isSetBushchatFeature(f) return true.
		this.feature.add(f);				// b is not used	
	}
}
