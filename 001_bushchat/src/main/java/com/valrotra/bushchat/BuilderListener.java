package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatException;

/**
 * to report actions details before and after example-at the end of prepare ErrorHamber
 * 
 */
public interface BuilderListener {

	/**
	 * performs action before
	 * 
	 * @throws BushchatException
	 */
	public void before() throws BushchatException;

	/**
	 * Performs action after
	 * 
	 * @throws BushchatException
	 */
	public void after() throws BushchatException;

}
