/*
 * Defines each runner-level setting as a constant with a string key and a default value, and
 * indexes the constants by key for lookup. BushchatPolicy copies the defaults into its store in
 * setDefaults, and its typed getters cast the stored values.
 */
package com.valrotra.bushchat.policy;

import com.valrotra.jCComponents.policy.Property;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************************************
 * Enum in place to store RUnner level infra information
 * 
 *
 */

public enum BushchatProperty implements Property<BushchatProperty>{
	 xprocessor("www.irisbusiness.com/bushchat/properties/xprocessor", null),
	 xprocessor_data("www.irisbusiness.com/bushchat/properties/xprocessor_data", null),
	 reporting_delimiter("www.irisbusiness.com/bushchat/properties/reporting_delimiter", ","),
	 error_hamper("www.irisbusiness.com/bushchat/properties/error_hamper", null),
	 schema_error_trace("www.irisbusiness.com/bushchat/properties/schema_error_trace", null),
	 request_id("www.irisbusiness.com/bushchat/properties/request_id", null),
	 arelleExe("www.irisbusiness.com/bushchat/properties/arelleExe", null),
	 fercCss("www.irisbusiness.com/bushchat/properties/fercCss", null),
	 xule_connector("www.irisbusiness.com/bushchat/properties/xule_connector", null),
	 ixbrl_bookkeeping("www.irisbusiness.com/bushchat/properties/ixbrl_bookkeeping", IXBRLBookKeepingManager.EMPTY_MANAGER);
	
	 
	 
    /**
     * Has no initializer because enum constants are built before static field initializers run.
     * Each constructor calls init first so the map exists, and an initializer here would then
     * replace the filled map.
     */
    private static Map<String, BushchatProperty> map;
	private final Object defaultValue;
	private final  String key;

	BushchatProperty(String key,Object defaultValue) {
		init();
		this.defaultValue = defaultValue;
		this.key = key;
		setMap(key, this);
	}
	
	static void init()
	{
		if(map==null)
			map = new HashMap<String,BushchatProperty>();
	
	}
	
	static void setMap(String key,BushchatProperty value)
	{
		map.put(key, value);
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return this.key;
	}
	
	public static BushchatProperty getProperty(String key)
	{
		// The constants fill the map while the class loads, so no init call is needed here; an
		// unknown key returns null.
		return map.get(key);
	}

	

}
