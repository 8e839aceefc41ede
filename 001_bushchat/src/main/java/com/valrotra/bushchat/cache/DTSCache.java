/*
 * Contract for a cache of loaded DTS models keyed by DTSCacheKey, with lookup, storing, release by
 * key or identifier, listing and freezing.
 */
package com.valrotra.bushchat.cache;

import java.util.Collection;

public interface DTSCache {
    public DTSCacheHolder getCachedDTS(DTSCacheKey key);
    public void cache(DTSCacheKey key, DTSCacheHolder cache);
    public boolean release(DTSCacheKey key);
    public boolean release(String identifier);
    public Collection<? extends DTSCacheInfo> list();
    public void freeze();

    public static interface DTSCacheInfo {
        
    }
}
