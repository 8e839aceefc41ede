/*
 * Configures and runs one validation pass: build() calls the prepare steps in a fixed order,
 * moving from repository and error traces through request, resolver, document factory, container
 * and driver to the system manager, engine, API, score book and validator, then starts the engine.
 * The steps share state through protected fields that subclasses fill in through the abstract
 * prepare methods, so each later step relies on fields set by earlier ones. Messages gather in
 * per-specification ErrorTrace objects inside an ErrorHamper and in the schema error trace, and
 * prepareResult copies them into a Result in the finally block. Registered BuilderListeners are
 * called before and after the error-hamper and request steps, and child policies can inherit this
 * builder's hamper, properties and features.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.policy.BushchatProperty;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.iparser.app.InvalidXBRLFileError;
import com.valrotra.jCComponents.iparser.app.XBRLRequest;
import com.valrotra.jCComponents.oim.OIMException;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.oim.generationRequest.FatalErrorHandlingMode;
import com.valrotra.jCComponents.oim.generationRequest.RequestParam;
import com.valrotra.jCComponents.oim.generationRequest.RequestParamImpl;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.process.Driver;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistryImpl;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.util.CommonFunctions;
import com.valrotra.jCComponents.util.Constants;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.utils.TimeOutError;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.engine.ScoreBookImpl;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.utils.Specification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses supply the request, resolver, factories, driver, engine and validator, while this
 * class fixes the order in build() and shared steps such as error traces, OIM output, result and
 * cleanup.
 */
public abstract class AbstractBushchatBuilder implements BushchatBuilder {

    private static final Logger logger = LogManager.getLogger(AbstractBushchatBuilder.class);
    /**
     * Static, so the first builder to call prepareStandardRegistry creates it and every later
     * builder in the same class loader reuses it, whatever file locations its own policy names.
     */
    protected static StandardRegistry standardRegistry = null;
    protected final BushchatPolicy bPolicy;
    protected Request req;
    protected Container c;
    protected ResolverFactory rf;
    protected DocumentFactory df;
    protected Repository repo;
    protected Driver driver;
    protected SystemManager sm;
    protected ErrorHamper eh;
    protected Engine e;
    protected XProcessor xp;
    /**
     * Static and final, so one DocumentRegistry instance is shared by every builder.
     */
    protected static final DocumentRegistry dr = new DocumentRegistryImpl(new DefaultRegistry());
    protected Validator v;
    protected Result result;
    /**
     * A HashSet, so registering an equal listener twice has no effect and listeners are called in
     * no fixed order.
     */
    private Set<BuilderListener> blRegistry = new HashSet<BuilderListener>(1);
    /**
     * Set only after generateOIMOutputFile has written the JSON path, and prepareResult reads it
     * to report the OIM file.
     */
    private URI oimFilePath = null;

    public AbstractBushchatBuilder(BushchatPolicy bPolicy) {
        this.bPolicy = bPolicy;
    }
    /**
     * Setting preloaded errorHamper
     *
     * @param bPolicy
     */
    public AbstractBushchatBuilder(BushchatPolicy bPolicy, ErrorHamper errorHamper) {
        this(bPolicy);
        // prepareErrorHamper first assigns bPolicy.getErrorHamper() to this field, so a hamper
        // passed here survives only when the policy returns null and a new hamper is not needed.
        eh = errorHamper;
    }

    @Override
    public abstract void prepareRequest() throws Exception;

    @Override
    public void prepareExtensions() {
        // override this method to add the other uris
        addOtherUris(bPolicy.getOtherURIList());
    }

    @Override
    public void prepareRepository() throws Exception {
        // The policy's repository location is used as given and passed to LocalRepoImpl.
        repo = new LocalRepoImpl(bPolicy.getPipitPolicy().getRepositoryLocation());
    }

    @Override
    public abstract void prepareResolverFactory();

    @Override
    public abstract void prepareSchemaErrorHandler();

    @Override
    public abstract void prepareDriverContainer();

    @Override
    public abstract void prepareDocumentFactory();

    @Override
    public abstract void prepareDriver() throws Exception;
    @Override
    public void prepareXProcessor() throws Exception {

        bPolicy.getBasexXpPolicy();
        // An XProcessor is created only when FORMULA or TABLE is requested; prepareSpecifications
        // may already have added FORMULA for HMRC, ITCR or UKSEF.
        if (bPolicy.getSpecifications().contains(Specification.FORMULA) || bPolicy.getSpecifications().contains(
                  Specification.TABLE)) {
            // A null or blank data string selects the public no-argument constructor; any other
            // value is passed to a constructor taking a single String, so the named class needs
            // whichever of the two this branch uses.
            if (bPolicy.getXProcessorData() == null || "".equals(bPolicy.getXProcessorData().trim())) {
                xp = (XProcessor) Class.forName(bPolicy.getXProcessor()).newInstance();
            }
            else {
                Constructor<?> xprocessorConstructor = Class.forName(bPolicy.getXProcessor()).getConstructor(String.class);
                xp = (XProcessor) xprocessorConstructor.newInstance(bPolicy.getXProcessorData());
            }
            String url = bPolicy.getPipitPolicy().getRepositoryLocation();
            if (url != null) {
                // The repository path becomes a file URI, for example a folder "repo" resolved
                // against the working directory.
                xp.setRepository(new File(url).toURI());
            }
            // Needs a non-null driver, and it must run before driver.drive() in build() so the
            // loader is registered when the driver raises its events.
            driver.registerDriverEventListener(new XProcessorLoader(xp));
        }

    }

    @Override
    public void prepareSystemManager() {
        // Needs the container filled by the driver step; a null container fails here.
        List<Document> documents = c.getDocuments();
        sm = new SystemManagerImpl(c.getDocumentTree());
        for (Document document : documents) {
            // Maps each document's location string to the id of its store, and the cast requires
            // every handler to be a GenericStore.
            sm.registerSystemId(document.getLocation().toString(), ((GenericStore) document.getHandler()).getDocumentId());
        }
    }

    protected void IXBRLHoardError(ErrorTrace esefEt, ErrorTrace ixbrlEt, File outputPath)
              throws BushchatException {

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(outputPath));
            String st;
            while ((st = br.readLine()) != null) {
                if (!"".equals(st.trim())) {
                    // Each trimmed, non-blank line is split on the policy's reporting delimiter,
                    // which String.split reads as a regular expression, and lines with any field
                    // count other than six are skipped.
                    String s[] = st.trim().split(bPolicy.getReportingDelimiter());
                    if (s.length == 6) {
                        // Field 0 chooses the trace by prefix, "esef" or "ix", and field 1 chooses
                        // the call by severity letter E, W or O; any other prefix or letter drops
                        // the line. For example, with delimiter "," the line "ix7,E,12,3,x,msg"
                        // becomes ixbrlEt.hoardError("ix7", 12, 3, "msg", null, "x").
                        if (s[0].startsWith("esef")) {
                            if (s[1].equals("E")) {
                                // Fields 2 and 3 go through Integer.parseInt, so a non-numeric
                                // value throws NumberFormatException, which the IOException
                                // handler below does not catch.
                                esefEt.hoardError(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]),
                                          s[5], null, s[4]);
                            }
                            else if (s[1].equals("W")) {
                                esefEt.hoardWarning(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]),
                                          s[5], null, s[4]);
                            }
                            else if (s[1].equals("O")) {
                                esefEt.hoardOk(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]),
                                          s[5], null, s[4]);
                            }
                        }
                        else if (s[0].startsWith("ix")) {
                            if (s[1].equals("E")) {
                                ixbrlEt.hoardError(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]),
                                          s[5], null, s[4]);
                            }
                            else if (s[1].equals("W")) {
                                ixbrlEt.hoardWarning(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]),
                                          s[5], null, s[4]);
                            }
                            else if (s[1].equals("O")) {
                                ixbrlEt.hoardOk(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]),
                                          s[5], null, s[4]);
                            }
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            throw new BushchatException(e);
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    // A failure while closing is also wrapped in BushchatException.
                    throw new BushchatException(e);
                }
            }
        }

    }
    @Override
    public final void prepareErrorHamper() {
        // Any hamper given to the constructor is overwritten here by the policy's value, and a new
        // hamper is created only when that is null.
        eh = bPolicy.getErrorHamper();
        String outputPrefixAppend = "";
        if (eh == null) {
            eh = new ErrorHamperImpl(this.getBaseURI(), bPolicy.getVeeryPolicy());
            if (bPolicy.isSetBushchatFeature(Feature.j)) {
                // With Feature.j set on a new hamper, every trace name gets a nanoTime prefix, for
                // example 5000 gives "5000_" plus s.getValue(); a hamper taken from the policy
                // keeps an empty prefix.
                synchronized (AbstractBushchatBuilder.class) {
                    outputPrefixAppend = System.nanoTime() + "_";
                }
            }
        }
        Set<Specification> sp = bPolicy.getSpecifications();
        for (Specification s : sp) {
            // Specifications that already have a trace, for example in a hamper passed in from a
            // parent build, keep it and are not replaced.
            if (eh.getHamper().containsKey(s)) {
                continue;
            }
            ErrorTrace et = null;
            if (s == Specification.FORMULA || s == Specification.TABLE) {
                // Only FORMULA and TABLE traces get true in the fifth argument, and only FORMULA
                // gets true in the last one.
                et = ErrorTraceFactory.getErrorTrace(bPolicy.getOutputFormat(), bPolicy.getOutputRepo(),
                          outputPrefixAppend + s.getValue(), bPolicy.isSetBushchatFeature(Feature.t),
                          true, bPolicy.getReportingDelimiter(), (s == Specification.FORMULA));
            }
            else {
                et = ErrorTraceFactory.getErrorTrace(bPolicy.getOutputFormat(), bPolicy.getOutputRepo(),
                          outputPrefixAppend + s.getValue(), bPolicy.isSetBushchatFeature(Feature.t),
                          false, bPolicy.getReportingDelimiter(), false);
            }
            eh.addToHamper(s, et);
        }
    }

    protected String getConcatServicingURI() {

        List<URI> inputURIPaths = req.getServicingURI();
        // An empty list gives null rather than an empty string; otherwise the URIs are joined with
        // commas and no trailing comma, for example [a, b, c] gives "a,b,c".
        if (inputURIPaths.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");

        for (int i = 0; i < inputURIPaths.size(); i++) {
            sb.append(inputURIPaths.get(i));
            if (i != inputURIPaths.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private URI getBaseURI() {
        URI baseUri = null;
        if (req != null) {
            // With a request present, Feature.x picks the first servicing URI and otherwise the
            // first grammar URI, so the chosen list must not be empty or get(0) throws
            // IndexOutOfBoundsException.
            if (bPolicy.isSetBushchatFeature(Feature.x)) {
                baseUri = req.getServicingURI().get(0);
            }
            else {
                baseUri = req.getGrammarURI().get(0);
            }
        }else{
          // In build(), prepareErrorHamper runs before prepareRequest, so unless req was set
          // earlier the base URI comes from the first input instance here.
          try {
            baseUri= URLHandler.uriHandler(bPolicy.getInputInstance()[0]);
          } catch (URISyntaxException e) {
            // The checked URISyntaxException is wrapped so callers see an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
          }
        }
        return baseUri;
    }

    @Override
    public void prepareStandardRegistry() throws Exception {
        if (standardRegistry == null) {
            standardRegistry = new StandardRegistryImpl(
                      new File(bPolicy.getVeeryPolicy().getStandardSchemaFile()),
                      new File(bPolicy.getVeeryPolicy().getStandardLinkbaseFile()));
        }
    }

    @Override
    public abstract void prepareValidationEngine();

    @Override
    public abstract void prepareApi();

    @Override
    public XBRLApi getApi() {
        // Requires the engine set by prepareValidationEngine; generateOIMOutputFile calls this,
        // which is why build() runs it after prepareApi.
        return (XBRLApi) e.getApi();
    }

    @Override
    public void prepareScoreBook() throws Exception {
        // Without an engine no score book is made, and cleanup also checks the engine before
        // clearing one.
        if (e != null) {

            ScoreBook scorebook = new ScoreBookImpl(standardRegistry, sm,
                      bPolicy.getIxbrlBookKeepingManager());
            // Records under the key "Feature.H" whether Feature.H is set in the policy.
            scorebook.updateScore("Feature.H", bPolicy.isSetBushchatFeature(Feature.H));
            scorebook.setVeeryPolicy(bPolicy.getVeeryPolicy());

            scorebook.setBasePath(this.getBaseURI());
            e.setScoreBook(scorebook);

        }
    }

    @Override
    public abstract void prepareValidator();

    @Override
    public void build()
              throws BushchatException {

        try {
            prepareRepository();
            prepareSchemaErrorHandler();
            // Must come before prepareErrorHamper and prepareXProcessor, since the FORMULA it may
            // add needs both a trace and an XProcessor.
            prepareSpecifications();
            // The before and after calls for PrepareErrorHamperListener bracket both the
            // error-hamper and the request steps.
            callBeforeListener(PrepareErrorHamperListener.class);
            prepareErrorHamper();
            prepareRequest();
            callAfterListener(PrepareErrorHamperListener.class);
            prepareResolverFactory();
            prepareDocumentFactory();
            prepareDriverContainer();
            prepareDriver();
            // Runs before drive() so the XProcessor loader is already listening when the driver
            // works.
            prepareXProcessor();
            prepareExtensions();
            // The drive step is skipped when a subclass leaves the driver null, but the steps
            // after it still run.
            if (driver != null) {
                driver.drive();
            }
            logger.info("driver drive() method completed");
            prepareSystemManager();
            prepareStandardRegistry();
            prepareValidationEngine();
            prepareApi();
            // generate oim and save file path, only if -oim is specified and validation is not IXBRL
            if (bPolicy.getBushchatProperty(Property.oim) != null && !bPolicy.getSpecifications().contains(Specification.IXBRL)) {
                generateOIMOutputFile();
            }
            prepareScoreBook();
            prepareValidator();
            /*
             * if there is no fatal error engine is valid for validation So engine.start method will call.
             */
            if (Constants.isFatalError(bPolicy.getRequestId()))
                return;
            if (e != null) {
                e.start(v);
            }
            logger.info("validation engine start() method completed");
            processXULE();
        }
        catch (InvalidXBRLFileError e) {
            String[] files = bPolicy.getInputInstance();
            this.getSchemaErrorTrace().hoardError("-1", -1, -1, e.getMessage(), files[0], files[0]);
        }
        catch (Exception e) {
            String[] files = bPolicy.getInputInstance();
            logger.error(e.getMessage(), e);
            this.getSchemaErrorTrace().hoardError("-1", -1, -1, e.getMessage(), files[0], files[0]);
        }
        catch (TimeOutError te) {
            String fileName = new File(bPolicy.getRootInput()[0]).getName();
            this.getSchemaErrorTrace().hoardError( "to01", -1, -1,
                      CommonFunctions.replaceIndices(new String[] { bPolicy.getRequestId(), te.getMessage() },
                      bPolicy.getVeeryPolicy().getErrorMsg("to01")),
                      fileName, fileName);

        }
        finally {
            // The result is built only when a schema error trace exists, and cleanup runs on every
            // path, including the early return.
            if (this.getSchemaErrorTrace() != null) {
                prepareResult();
            }
            cleanup();
        }
    }

    @Override
    public final void prepareSpecifications() {
        // Adds to the set the policy returns; a set type that ignores duplicates keeps a single
        // FORMULA entry even if several of these are present.
        if (bPolicy.getSpecifications().contains(Specification.HMRC)
                  || bPolicy.getSpecifications().contains(Specification.ITCR)
                  || bPolicy.getSpecifications().contains(Specification.UKSEF)) {
            bPolicy.getSpecifications().add(Specification.FORMULA);
        }
    }

    protected void addOtherUris(List<String> otherUri) {
        // Extra URIs are added only to an XBRLRequest; null or empty lists and other request types
        // leave the request unchanged.
        if (req instanceof XBRLRequest) {
            if (otherUri != null && !otherUri.isEmpty()) {
                for (String str : otherUri) {
                    ((XBRLRequest) req).setServicingURI(URI.create(str));
                }
            }
        }
    }

    private void callBeforeListener(Class<? extends BuilderListener> c)
              throws BushchatException {
        for (BuilderListener bl : blRegistry) {
            // Only listeners that are instances of the given type are called, so other listener
            // types in the registry are skipped.
            if (c.isInstance(bl)) {
                bl.before();
            }
        }
    }

    private void callAfterListener(Class<? extends BuilderListener> c)
              throws BushchatException {

        for (BuilderListener bl : blRegistry) {
            if (c.isInstance(bl)) {
                bl.after();
            }
        }
    }

    private void generateOIMOutputFile() {
        try {
            // delete existing csv file if present
            File outputFolder = new File(bPolicy.getOutputRepo());
            // The CSV is named from Property.oim's string form with ".csv" added, and any copy
            // left in the output folder is deleted first.
            File oimCSV = new File(outputFolder.getAbsolutePath() + File.separator + Property.oim + ".csv");
            Files.deleteIfExists(oimCSV.toPath());

            // JSON file name , by default it will generate OIM.json file in the output directory
            String oimOutputPath = bPolicy.getOutputRepo() + File.separator + "OIM.json";

            //create oim request params
            RequestParam rp = new RequestParamImpl();
            rp.setAdvancedOptionOn(bPolicy.isSetBushchatFeature(Feature.a));
            // Casts the stored property values, so they must be a FatalErrorHandlingMode and an
            // OIMFactory.OIM_TYPE.
            rp.setFatalErrorHandlingMode((FatalErrorHandlingMode) bPolicy.getBushchatProperty(Property.oimErrorHandling));
            rp.setOutputPath(oimOutputPath);

            // generate json and get its URI path in temp folder
            URI URIOfJsonFileInTempDir = getApi().getOIM((OIMFactory.OIM_TYPE) bPolicy.getBushchatProperty(Property.oim), rp);
            // The returned URI is only logged; the path recorded below is the requested OIM.json
            // path.
            logger.info("json generated at :- " + URIOfJsonFileInTempDir.toString());

            //set the oimFilePath
            this.oimFilePath = Paths.get(oimOutputPath).toUri();

            // Write OIM json file path in CSV file
            FileWriter fileWriter = new FileWriter(oimCSV);
            fileWriter.write(oimFilePath.toString());
            fileWriter.close();
            logger.debug("--------OIM csv file generated--------");
        }
        catch (OIMException oimE) {
            // Both handlers log and return, so an OIM failure does not stop the build; when it
            // fails before the path is set, the result carries no OIM entry.
            logger.error("OIM json generation failed", oimE);
        }
        catch (IOException ioE) {
            logger.error("IO exception occured during OIM json generation", ioE);
        }
    }

    /**
     * Logs memory usage information
     */
    public void getMemory() {
        // Get free memory in bytes
        long freeMemory = Runtime.getRuntime().freeMemory();

        // Get currently allocated memory, in bytes
        long allocatedMemory = Runtime.getRuntime().totalMemory();

        // Get maximum size of heap in bytes. The heap cannot grow beyond this size.
        long maxMemory = Runtime.getRuntime().maxMemory();

        // Used memory is the heap allocated so far minus its free part.
        long memoryUsed = allocatedMemory - freeMemory;

        if (logger.isDebugEnabled()) {
            // Dividing by 1048576, which is 1024 times 1024, gives whole MB with truncation; for
            // example 268435456 bytes logs as 256.
            logger.debug(memoryUsed / 1048576L + " of " + maxMemory / 1048576L + " MB used");
        }
    }

    @Override
    public ErrorHamper getErrorHamper() {
        return eh;
    }

    @Override
    public Result getResult() {
        return result;
    }

    @Override
    public void prepareResult() {
        // A fresh ResultImpl is made on every call, and the casts below rely on result holding
        // that type.
        result = new ResultImpl();
        ResultImpl.class.cast(result).addSchemaMessages(this.getSchemaErrorTrace());
        if (this.getErrorHamper() != null) {
            Map<Specification, ErrorTrace> specErrs = this.getErrorHamper().getHamper();
            // One entry is added for each specification in the hamper, including those added by
            // prepareSpecifications.
            for (Specification s : specErrs.keySet()) {
                ResultImpl.class.cast(result).addSpecificationMessages(s, specErrs.get(s));
            }
        }
        // The OIM path is reported only when the OIM property is set and the file path was
        // recorded.
        if (bPolicy.getBushchatProperty(Property.oim) != null && this.oimFilePath != null) {
            ResultImpl.class.cast(result).setOIM(this.oimFilePath.toString());
        }

    }

    @Override
    public void cleanup() throws BushchatException {

        if (e != null) {
            e.getScoreBook().clear();
        }
        // With Feature.q set, the container is not disposed.
        if (c != null && !bPolicy.isSetBushchatFeature(Feature.q)) {
            c.dispose();
        }

    }

    protected void setFeaturesAndProperties(String xbrlLocation, Bushchat newBushchat, int XBRLInstanceCount) throws BushchatException {

        // The child shares this builder's error hamper and gets Feature.q and Feature.x, so its
        // messages can reach the same traces, and when this class builds the child its cleanup
        // leaves the container in place.
        newBushchat.getPolicy().setProperty(BushchatProperty.error_hamper, eh);
        newBushchat.setFeature(Feature.q);
        newBushchat.setFeature(Feature.x);
        newBushchat.setProperty(Property.input, new String[] { xbrlLocation });

        for (Property p : Property.values()) {
            // Only properties the child lacks are copied, so the input set just above keeps the
            // single xbrlLocation instead of the parent's inputs.
            if (bPolicy.getBushchatProperty(p) != null && newBushchat.getProperty(p) == null) {
                newBushchat.setProperty(p, bPolicy.getBushchatProperty(p));
            }
        }
        for (Feature f : Feature.values()) {
            // Every other set feature is copied, but x and X are never taken from the parent; x is
            // already set above.
            if (bPolicy.isSetBushchatFeature(f) && f != Feature.x && f != Feature.X) {
                newBushchat.setFeature(f);
            }
        }
    }

    protected void setFeaturesAndProperties(String xbrlLocation,
              BushchatPolicy newBPolicy)
              throws BushchatException {

        // Same copying as the Bushchat overload, applied directly to a BushchatPolicy.
        newBPolicy.setProperty(BushchatProperty.error_hamper, eh);
        newBPolicy.setBushchatFeature(Feature.q);
        newBPolicy.setBushchatFeature(Feature.x);
        newBPolicy.setBushchatProperty(Property.input, new String[] { xbrlLocation });

        for (Property p : Property.values()) {
            if (bPolicy.getBushchatProperty(p) != null && newBPolicy.getBushchatProperty(p) == null) {
                newBPolicy.setBushchatProperty(p, bPolicy.getBushchatProperty(p));
            }
        }
        for (Feature f : Feature.values()) {
            if (bPolicy.isSetBushchatFeature(f) && f != Feature.x && f != Feature.X) {
                newBPolicy.setBushchatFeature(f);
            }
        }
    }

    @Override
    public void registerListener(BuilderListener bl) {
        // Listeners registered after build() has passed a hook do not see that hook.
        blRegistry.add(bl);
    }

    @Override
    public void unRegisterListener(BuilderListener bl) {
        blRegistry.remove(bl);
    }
}
