/*
 * Deprecated lazy reader of bushchat.properties that serves the xprocessor and reporting_delimiter
 * settings. Either the first getter loads the file, or setProperties installs a caller's
 * Properties beforehand.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.verify.utils.VProperties;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @Description: Bushchat properties
 *
 */
@Deprecated
public final class BushchatProperties {

	/**
	 * Stays null until the first getter or setProperties runs. Once set, it is never replaced.
	 */
	private static Properties props = null;
	private static final Logger LOGGER = LogManager.getLogger(BushchatProperties.class);

	/** 
	  * Method for init
	  * 
	  */
	private static void init() {
		try {
			props = new Properties();
			props.load(VProperties.class.getResourceAsStream("/bushchat.properties"));
		} catch (MissingResourceException e) {
			LOGGER.error(e, e);
		} catch (IOException e) {
			LOGGER.error(e, e);
		}
	}

	/** 
	  * Method for get properties
	  * @return :Properties
	  * 
	  */
	private static Properties getProperties() {

		// After an IOException, init still leaves an empty Properties here, so later calls do not
		// retry the load.
		if (props == null) {
			init();
		}
		return props;
	}
	
	/** 
	  * Method for get xprocessor 
	  * @return :String
	  * @ throws NoSuchPropertyException
	  * 
	  */
	public static String getXProcessor() throws NoSuchPropertyException {
		String xProcessor = getProperties().getProperty("xprocessor");
		// A missing key and an empty value are both rejected with the same exception.
		if(xProcessor == null || "".equals(xProcessor)) {
			throw new NoSuchPropertyException("Cannot find property : 'xprocessor'");
		}
		else {
			return xProcessor;
		}
	}
	
	public static String getReportingDelimiter() {
		try {
			// Returns null when the key is absent.
			return getProperties().getProperty("reporting_delimiter");
		} catch (MissingResourceException e) {
			LOGGER.error(e, e);
		}
		return null;
	}
	
	// to override properties
	public static void setProperties(Properties properties) {
		// Works only before any getter has run, because the first getter makes props non-null.
		// After that, this method throws.
		if(props == null) {
			props = properties;
		}else {
			throw new UnsupportedOperationException("Property already initialized....");
		}
	}
}
