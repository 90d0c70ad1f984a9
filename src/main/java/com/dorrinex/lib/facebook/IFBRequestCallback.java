package com.dorrinex.lib.facebook;

/**
 * Result of a Graph request; onSuccess gets the answered object as JSON text.
 */
public interface IFBRequestCallback
{
	public void onSuccess(String response);
	/**
	 * Carries no detail: every kind of failure looks the same.
	 */
	public void onFailure();
}
