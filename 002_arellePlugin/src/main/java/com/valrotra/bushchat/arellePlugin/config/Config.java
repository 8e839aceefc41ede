/*
 * Resolves Arelle settings in two ways: from the classpath resource bundle bushchat-arelle-plugin,
 * loaded once, and from paths built under the parent of the working directory. The bundle-backed
 * getters fall back to fixed Windows paths when a value is blank. getArelleExe and
 * getFERCCssLocation ignore the bundle, and they are the ones ArelleXULE and FERCRender use to
 * build Arelle command lines.
 */
package com.valrotra.bushchat.arellePlugin.config;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Config {

    /**
     * Loaded during class initialisation, so if the bundle cannot be found, the first use of
     * Config fails.
     */
    public static final ResourceBundle props =
        ResourceBundle.getBundle("bushchat-arelle-plugin");
    private static Logger LOGGER = LogManager.getLogger(Config.class); 

    public static String getArelleExePath() {
        String pathStr = props.getString("arelleExePath");
        // ResourceBundle.getString throws MissingResourceException for an absent key, so this
        // default only covers a key that is present with a blank value, such as "arelleExePath=
        // ".
        if (pathStr == null || pathStr.trim().isEmpty())
        {
        	LOGGER.info("Property arelleExePath is not set in bushchat-arelle-plugin.properties defaulting to C:\\Program Files\\Arelle\\arelleCmdLine.exe ");
        	pathStr = "C:\\Program Files\\Arelle\\arelleCmdLine.exe";
        }
        return pathStr;
    }
    
    public static String getArelleCssFilePath() {
        String cssPathStr = props.getString("arelleCssFilePath");
        if (cssPathStr == null || cssPathStr.trim().isEmpty())
        {
            LOGGER.info("Property ArelleCssFilePath is not set in bushchat-arelle-plugin.properties defaulting to ./Arrele/Arelle-from-Installer/plugin/FERC/form-template.css ");
            cssPathStr = "./Arrele/Arelle-from-Installer/plugin/FERC/form-template.css";
        }
        return cssPathStr;
    }
    /**
     * Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" and the like give
     * false.
     */
    public static boolean isArelleEnabled() {
        String propVal = props.getString("isArelleEnabled");
        return Boolean.valueOf(propVal);
    }
    
    public static String getArelleExe() {
        String arelleExePath = null;
    	try {
            // Starts from the canonical parent of the working directory: running in /opt/app/bin
            // gives /opt/app/Arelle/arelleCmdLine. If canonicalisation throws, the trace is
            // printed and null is returned.
            arelleExePath = new File("..").getCanonicalPath() + "/Arelle/arelleCmdLine";
            if (arelleExePath == null || arelleExePath.trim().isEmpty())
            {
                LOGGER.info("Property arelleExePath is not set in bushchat-arelle-plugin.properties defaulting to C:\\Program Files\\Arelle\\arelleCmdLine.exe ");
                arelleExePath = "C:\\Program Files\\Arelle\\arelleCmdLine.exe";
            }
		} catch (IOException e) {
			e.printStackTrace();
    	}

    	return arelleExePath;
    }
    
    public static String getFERCCssLocation() {
        String cssPathStr = null;
        
    	try {
            // Uses the same base as getArelleExe, so /opt/app/bin gives
            // /opt/app/Arelle/plugin/FERC/form-template.css; an IOException also leads to null
            // here.
            cssPathStr = new File("..").getCanonicalPath() + "/Arelle/plugin/FERC/form-template.css";
            if (cssPathStr == null || cssPathStr.trim().isEmpty())
            {
                LOGGER.info("Property arelleExePath is not set in bushchat-arelle-plugin.properties defaulting to C:\\Program Files\\Arelle\\arelleCmdLine.exe ");
                cssPathStr = "C:\\Program Files\\Arelle\\plugin\\FERC\\form-template.css";
            }
		} catch (IOException e) {
			e.printStackTrace();
    	}

    	return cssPathStr;
    }
    
}
