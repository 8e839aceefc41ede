/*
 * Pairs a cached XBRLApi with a description and its creation time, formatted once by
 * java.sql.Timestamp. The API getter is protected, so only this package and subclasses reach the
 * model.
 */
package com.valrotra.bushchat.cache;

import com.valrotra.jCComponents.api.XBRLApi;

import java.sql.Timestamp;
import java.util.Date;

public class DTSCacheHolder {
    private final String desc;
    private final XBRLApi api;
    private final String timestamp;
    
    public DTSCacheHolder(String desc, XBRLApi api) {
        this.desc = desc;
        this.api = api;
        timestamp = new Timestamp((new Date()).getTime()).toString();
    }
    
    public String getDescription() {
        return desc;
    }
    
    protected XBRLApi getXBRLApi() {
        return api;
    }
    
    public String getTimestamp() {
        return timestamp;
    }
}
