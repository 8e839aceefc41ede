/*
 * Holds one DTSMemCache, created at class load and returned to every getInstance caller.
 */
package com.valrotra.bushchat.cache;

public class DTSCacheFactory {
    private static final DTSCache dtsCache;
    
    static {
        dtsCache = new DTSMemCache();
    }
    
    public static final DTSCache getInstance() {
        return dtsCache;
    }
}
