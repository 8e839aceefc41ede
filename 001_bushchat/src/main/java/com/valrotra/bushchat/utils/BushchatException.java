/*
 * Checked exception that carries another throwable as its cause.
 */
package com.valrotra.bushchat.utils;

/**
 * Bushchat based exception
 * 
 */
public class BushchatException extends Exception{
	
	public BushchatException(Throwable t) {
		super(t);
	}	
}
