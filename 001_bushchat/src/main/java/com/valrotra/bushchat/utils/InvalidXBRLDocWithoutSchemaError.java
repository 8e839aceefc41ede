/*
 * Error for an XBRL input that has no schema reference; the no-argument constructor supplies a
 * default message.
 */
package com.valrotra.bushchat.utils;

/**
 * @Description: class for handling invalid xbrl without schema
 *
 */
@SuppressWarnings("serial")
public class InvalidXBRLDocWithoutSchemaError extends Error {
	
	private static final String MESSAGE = "Invalid input xbrl document without schema ref";

	public InvalidXBRLDocWithoutSchemaError() {
		this(MESSAGE);
	}

	public InvalidXBRLDocWithoutSchemaError(String errorMsg) {
		super(errorMsg);
	}
}
