package com.valrotra.bushchat;

/**
 * @see BuilderListener
 */
public interface PrepareErrorHamperListener extends BuilderListener {

}
