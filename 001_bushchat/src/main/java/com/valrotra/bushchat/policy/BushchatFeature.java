/*
 * Declares an enum of boolean features, each with a string key and a default value, indexed by key
 * for getFeature; the enum declares no constants, so the key map stays empty.
 */
package com.valrotra.bushchat.policy;

import com.valrotra.jCComponents.policy.Feature;

import java.util.HashMap;
import java.util.Map;

public enum BushchatFeature implements Feature<BushchatFeature>{
    ;

	private static Map<String, BushchatFeature> map;
	private final  boolean defaultValue;
	private final  String key;

	BushchatFeature(String key,boolean defaultValue) {
		init();
		this.defaultValue = defaultValue;
		this.key = key;
		setMap(key, this);
	}
	
	static void init()
	{
		if(map==null)
			map = new HashMap<String,BushchatFeature>();
	
	}
	
	static void setMap(String key,BushchatFeature value)
	{
		map.put(key, value);
	}
	
	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return this.key;
	}
	
	public static BushchatFeature getFeature(String key)
	{
		// With no constants, no constructor ever runs init, so this call is what keeps the map
		// non-null; any key then returns null.
		init();
		return map.get(key);
	}

	
}
