// Stand-in for the maker's XBRL library: the rules by name.
package com.valrotra.verify.registry;

import com.valrotra.verify.resources.Rule;

public interface RuleRegistry {
	Rule[] getRule(String name);
}
