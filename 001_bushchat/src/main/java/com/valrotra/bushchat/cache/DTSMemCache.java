/*
 * In-memory DTSCache backed by a HashMap of holders and a parallel map holding one hit count per
 * stored key. Storing keeps the first holder for a key, and each successful lookup adds one hit.
 * Holders are released by key or by identifier. list reports the identifier, timestamp and
 * description of each holder.
 */
package com.valrotra.bushchat.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DTSMemCache implements DTSCache {
    private static final int DEFAULT_THRESHOLD = -1;
    
    private int threshold;
    
    // key and instance of cache
    private Map<DTSCacheKey, DTSCacheHolder> map = new HashMap<DTSCacheKey, DTSCacheHolder>();
    
    // to keep number of hits in the cache
    private Map<DTSCacheKey, Integer> hitMap = new HashMap<DTSCacheKey, Integer>();
    
    private Set<DTSCacheKey> bottom = new HashSet<DTSCacheKey>();
    private boolean freeze = false;
    
    public DTSMemCache() {
        this(DEFAULT_THRESHOLD);
    }
    
    public DTSMemCache(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public DTSCacheHolder getCachedDTS(DTSCacheKey key) {
        DTSCacheHolder cache = map.get(key);
        // A miss returns null and records no hit.
        if(cache != null) {
            hit(key);
        }
        return cache;
    }

    @Override
    public void cache(DTSCacheKey key, DTSCacheHolder cache) {
        // A duplicate key is ignored, so the first holder stays and its hit count is not reset.
        if(!map.containsKey(key)) {
            map.put(key, cache);
            hitMap.put(key, 0);
        }
    }
    
    private void hit(DTSCacheKey key) {
        // Only called after a successful get, so the key already has a count; a count of 2 becomes
        // 3.
        int h = hitMap.get(key) + 1;
        hitMap.put(key, h);
    }

    @Override
    public boolean release(DTSCacheKey key) {
        return map.remove(key) != null;
    }

    @Override
    public boolean release(String identifier) {
        Set<DTSCacheKey> keys = map.keySet();
        // Only the first key whose identifier matches is released, and returning at once ends the
        // loop right after the map changes.
        for(DTSCacheKey key: keys) {
            if(key.getIdentifier().equals(identifier)) {
                return release(key);
            }
        }
        return false;
    }

    @Override
    public Collection<CacheInfo> list() {
        // An empty cache returns the shared immutable empty list; otherwise there is one CacheInfo
        // per key.
        List<CacheInfo> lst = !map.isEmpty() ? new ArrayList<CacheInfo>(map.size()) : Collections.EMPTY_LIST;
        for(DTSCacheKey key: map.keySet()) {
            DTSCacheHolder dch = map.get(key);
            lst.add(new CacheInfo(key.getIdentifier(), dch.getTimestamp(), dch.getDescription()));
        }
        return lst;
    }
    
    @Override
    public void freeze() {
        freeze = true;
    }
    
    public class CacheInfo implements DTSCache.DTSCacheInfo {
        public final String identifier, desc;
        public final String timestamp;

        public CacheInfo(String identifier, String timestamp, String desc) {
            this.identifier = identifier;
            this.timestamp = timestamp;
            this.desc = desc;
        } // CacheInfo
    } // CacheInfo
}
