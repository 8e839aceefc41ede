/*
 * Abstract BushchatBuilder base whose only member is a static logger for this class.
 */
package com.valrotra.bushchat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractXBRLCSVBuilder implements BushchatBuilder {

	private static final Logger logger = LogManager.getLogger(AbstractXBRLCSVBuilder.class);

}
