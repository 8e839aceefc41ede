package com.valrotra.bushchat.utils;

/**
 * @Description Invalid error for input schema
 *
 */
public class InvalidSchemaError extends Error{

	/**
	 * An Error, so catch(Exception) blocks do not intercept it.
	 */
	public InvalidSchemaError(String errorMsg) {
		super(errorMsg);
	}
	
}
