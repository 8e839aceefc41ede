/*
 * Validates an XBRL instance, reusing a cached DTS model when one exists for the same schemas and
 * linkbases. build loads documents through the driver. prepareSystemManager then registers each
 * document and collects the ids of schema and linkbase documents into dtsKeyList, which prepareApi
 * turns into a DTSCacheKey for lookup. On a hit the cached model is cloned with this instance's
 * references; on a miss a full XBRLApiImpl is built. With feature p set, the DTS model is stored
 * under the same key after validation.
 */
package com.valrotra.bushchat.cache;

import com.valrotra.bushchat.XBRL;
import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.api.XBRLApiImpl;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.engine.ValidatorImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XBRLCachedDTS extends XBRL{
    private static final Logger LOGGER = LogManager.getLogger(XBRLCachedDTS.class);
    
    /**
     * Ids of schema and linkbase documents, in the order of c.getDocuments, used to build the
     * cache key.
     */
    private List<String> dtsKeyList = null;
    /**
     * overridden constructor.
     * @param bPolicy
     */
    public XBRLCachedDTS(BushchatPolicy bPolicy) {
        super(bPolicy);
        dtsKeyList = new ArrayList<String>(20);
    }
    
    @Override
    public void build() throws BushchatException {
        LOGGER.info("build method running....................");
        try {
            long time = System.currentTimeMillis();
            prepareRepository();
            prepareRequest();
            prepareResolverFactory();
            prepareDocumentFactory();
        	prepareDriverContainer();
            prepareSchemaErrorHandler();
            prepareDriver();
            prepareXProcessor();
            // All documents must be loaded before the system manager can register them.
            driver.drive();
            driver.getErrorTrace().close();
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Loading completed.................." + (System.currentTimeMillis() - time) / 1000 + " sec");
            
            // This must run before prepareApi, since it builds the key list that the cache lookup
            // uses.
            prepareSystemManager();   // <-- prepare system manager here!
            
           
            prepareErrorHamper();
            prepareStandardRegistry();
            prepareValidationEngine();

            prepareApi();
            
            prepareScoreBook();
            
            // rule validation phase.
            Validator v = new ValidatorImpl();
            e.start(v);
            prepareResult();
            LOGGER.info("validation completed!!!!!!!!");
            
            // Storing happens only after validation and prepareResult; cache ignores a key already
            // present, so the first stored model stays.
            if(bPolicy.isSetBushchatFeature(Feature.p)) {
                XBRLApi api = (XBRLApi) e.getApi();
                XBRLApi dtsModel = api.getDTSModel();  // <-- get and store DTS model here !!! for later use in cached docs
                
                // DTS Key
                DTSCacheKey key = new DTSCacheKey(dtsKeyList);
                DTSCacheHolder dtsHolder = new DTSCacheHolder("Description Here", dtsModel);
                DTSCacheFactory.getInstance().cache(key, dtsHolder);
            }
            
        } catch (Exception e) {
          // Every failure, including one while caching, is logged and wrapped; prepareResult is
          // skipped if the failure came before it.
          LOGGER.error(e.getMessage(), e);
            throw new BushchatException(e);
        }

    }

    @Override
    public void prepareSystemManager() {
        List<Document> documents = c.getDocuments();
        sm = new SystemManagerImpl();
        for (Document document : documents) {
            // Each document's location maps to its store id; schemas and linkbases also join the
            // cache key, while other documents do not.
            sm.registerSystemId(document.getLocation().toString(), ((GenericStore) document.getHandler()).getDocumentId());
            
            if((document instanceof SchemaDocument) || (document instanceof LinkbaseDocument)) {
                dtsKeyList.add(((GenericStore) document.getHandler()).getDocumentId());
            }
        }
    }

    
    @Override
    public void prepareApi() {
        XBRLApi xbrlApi = null;

        // dtsKeyList holds the schema and linkbase document ids used as the cache key
        DTSCacheHolder preloadedDTS = DTSCacheFactory.getInstance().getCachedDTS(new DTSCacheKey(dtsKeyList));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Preloaded DTS ...." + preloadedDTS);
        }
        XBRLContainer xc = (XBRLContainer) c;

        Object o;
        // On a miss the full model is built from schema, linkbase and instance refs, using xp's
        // connection when xp exists.
        if (preloadedDTS == null) { // create DTS Model from Instance
            if (xp == null) {
                o = new XBRLApiImpl(xc.getSchemaRefs(), xc.getLinkbaseRefs(),
                                                xc.getInstanceRefs(), sm, standardRegistry, c.getGrammarStore(), bPolicy.getAPIPolicy(),c.getDocumentTree(),bPolicy.getTaxonomyPackage());
            } else {
                o = new XBRLApiImpl(xc.getSchemaRefs(), xc.getLinkbaseRefs(),
                                                xc.getInstanceRefs(), sm, standardRegistry, c.getGrammarStore(), xp.getConnection(), bPolicy.getAPIPolicy(),c.getDocumentTree(),bPolicy.getTaxonomyPackage());
            } // else
        } else { // create XBRLApi using preloaded api docs
            // On a hit only the instance refs are new: the cached model is cloned with this run's
            // system manager, registry and policy, and a null connection when xp is absent.
            o = preloadedDTS.getXBRLApi().clone(xc.getInstanceRefs(), sm,
                                                xp == null ? null : xp.getConnection(), standardRegistry, bPolicy.getAPIPolicy(),c.getDocumentTree(),bPolicy.getTaxonomyPackage());
        }
        e.setApi((API)o);
    }

}
