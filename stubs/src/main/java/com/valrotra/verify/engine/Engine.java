// Stand-in for the maker's XBRL library: what a validator reads and writes to.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.api.API;
import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.utils.Specification;

import java.util.Set;

public interface Engine {
	void setErrorHamper(ErrorHamper errorHamper);
	ErrorHamper getErrorHamper();
	void setRuleRegistry(RuleRegistry ruleRegistry);
	RuleRegistry getRuleRegistry();
	void setFlaggedSpecification(Set<Specification> specifications);
	Set<Specification> getFlaggedSpecification();
	void setApi(API api);
	API getApi();
	void setScoreBook(ScoreBook scoreBook);
	ScoreBook getScoreBook();
	void start(Validator validator);
}
