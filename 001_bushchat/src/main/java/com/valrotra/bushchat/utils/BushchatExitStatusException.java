package com.valrotra.bushchat.utils;

/**
 * @Description: Class for invalid exit status from bushchat
 *
 */
public class BushchatExitStatusException extends RuntimeException{


	/**
	 * Keeps both the message and the underlying cause.
	 */
	public BushchatExitStatusException(Throwable t,String message) {
		super(message,t);
	}
	public BushchatExitStatusException(String message) {
		super(message);
	}
}
