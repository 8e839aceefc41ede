package com.valrotra.bushchat.utils;

/**
 * @Description Invalid error for input doc
 *
 */
@SuppressWarnings("serial")
public class InvalidInputDocError extends Error{

	/**
	 * An Error rather than an exception, so ordinary catch(Exception) blocks do not intercept it.
	 */
	public InvalidInputDocError(String errorMsg) {
		super(errorMsg);
	}
	
}
