/*
 * Blocks System.exit with any status except 9999 by throwing BushchatExitStatusException, and lets
 * every other permission check pass.
 */
package com.valrotra.bushchat.utils;

import java.security.Permission;

/**
 * @Description: Class for security management
 *
 */
public class BushchatSecurityManager extends SecurityManager{
	public void checkExit( int status){  
		if(status != 9999)
			throw new BushchatExitStatusException("System exit invoked ");
      }
	   public void checkPermission(Permission perm) {
	   }
}
