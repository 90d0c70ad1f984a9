package com.dorrinex.lib.webservice;

/*
 * Interface to be notified of the fb token.
 */

public interface IWSListener {
	/**
	 * This method is called when the facebook token is invalid
	 */
	public void onFBTokenInvalid();
}
