/*
 * Exposes the builder reader of a validation run; Bushchat returns its current builder.
 */
package com.valrotra.bushchat;

public interface BushchatReader {

	BushchatBuilderReader getBushchatBuilderReader();
	
}
