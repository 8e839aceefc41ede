// Stand-in for the maker's XBRL library: holds what the checks need and runs the validator given.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.api.API;
import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.utils.Specification;

import java.util.Set;

public class XBRLEngine implements Engine {

	private ErrorHamper errorHamper;
	private RuleRegistry ruleRegistry;
	private Set<Specification> specifications;
	private API api;
	/** A score book from the start, so cleanup finds one when the builder fails before setting its own. */
	private ScoreBook scoreBook = new ScoreBookImpl(null, null, null);

	@Override
	public void setErrorHamper(ErrorHamper errorHamper) {
		this.errorHamper = errorHamper;
	}

	@Override
	public ErrorHamper getErrorHamper() {
		return errorHamper;
	}

	@Override
	public void setRuleRegistry(RuleRegistry ruleRegistry) {
		this.ruleRegistry = ruleRegistry;
	}

	@Override
	public RuleRegistry getRuleRegistry() {
		return ruleRegistry;
	}

	@Override
	public void setFlaggedSpecification(Set<Specification> specifications) {
		this.specifications = specifications;
	}

	@Override
	public Set<Specification> getFlaggedSpecification() {
		return specifications;
	}

	@Override
	public void setApi(API api) {
		this.api = api;
	}

	@Override
	public API getApi() {
		return api;
	}

	@Override
	public void setScoreBook(ScoreBook scoreBook) {
		this.scoreBook = scoreBook;
	}

	@Override
	public ScoreBook getScoreBook() {
		return scoreBook;
	}

	/** No validator, no checks. */
	@Override
	public void start(Validator validator) {
		if (validator != null) {
			validator.validate(this);
		}
	}
}
