// Stand-in for the maker's XBRL library: the checks an engine runs.
package com.valrotra.verify.engine;

public interface Validator {
	void validate(Engine engine);
}
