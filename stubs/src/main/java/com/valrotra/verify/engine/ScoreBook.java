// Stand-in for the maker's XBRL library: scores a run keeps, and where its findings come from.
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.net.URI;

public interface ScoreBook {
	void updateScore(String name, Object score);
	Object fetchScore(String name);
	void setVeeryPolicy(VeeryPolicy policy);
	VeeryPolicy getVeeryPolicy();
	void setBasePath(URI base);
	IXBRLBookKeepingManager getBookKeepingManager();
	String getSystemId(Object assertion);
	void clear();
}
