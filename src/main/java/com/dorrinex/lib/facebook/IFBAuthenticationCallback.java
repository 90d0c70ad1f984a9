/*
 * Callbacks through which FacebookConnector reports login, publish permission and logout outcomes
 * to its caller.
 */
package com.dorrinex.lib.facebook;

public interface IFBAuthenticationCallback
{
	public void onLoginSuccess();
	public void onLoginCancel();
	public void onLoginError();

	public void onPublishPermissionGranted();
	public void onPublishPermissionCancel();
	public void onPublishPermissionError();

	public void onLogoutSuccess();
	public void onLogoutError();
}
