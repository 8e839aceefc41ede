/*
 * Empty base for Arelle output parsers; it adds nothing and leaves parse to subclasses.
 */
package com.valrotra.bushchat.arellePlugin.parser;

public abstract class AbstractArelleOutputParser implements ArelleOutputParser {

}
