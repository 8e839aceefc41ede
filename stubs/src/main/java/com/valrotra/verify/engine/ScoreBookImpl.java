// Stand-in for the maker's XBRL library: a map of scores, the base path and the inline bookkeeping.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class ScoreBookImpl implements ScoreBook {

	private final Map<String, Object> scores = new HashMap<String, Object>();
	private final IXBRLBookKeepingManager bookKeepingManager;
	private VeeryPolicy policy;

	public ScoreBookImpl(StandardRegistry standardRegistry, SystemManager systemManager,
			IXBRLBookKeepingManager bookKeepingManager) {
		this.bookKeepingManager = bookKeepingManager;
	}

	@Override
	public void updateScore(String name, Object score) {
		scores.put(name, score);
	}

	@Override
	public Object fetchScore(String name) {
		return scores.get(name);
	}

	@Override
	public void setVeeryPolicy(VeeryPolicy policy) {
		this.policy = policy;
	}

	@Override
	public VeeryPolicy getVeeryPolicy() {
		return policy;
	}

	@Override
	public void setBasePath(URI base) {
	}

	@Override
	public IXBRLBookKeepingManager getBookKeepingManager() {
		return bookKeepingManager;
	}

	/** The document that holds the assertion. */
	@Override
	public String getSystemId(Object assertion) {
		return ((ConsistencyAssertion) assertion).getSystemId();
	}

	@Override
	public void clear() {
		scores.clear();
	}
}
