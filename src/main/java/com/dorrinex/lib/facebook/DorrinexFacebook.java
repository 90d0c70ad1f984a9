package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.util.FacebookConsts;

/**
 * Dorrinex SDK<br>
 * Facebook connector
 */
public class DorrinexFacebook {

	/**
	 * All work is delegated to this connector, which is created in initialize.
	 */
	private FacebookConnector _facebookConnector;

	public static final String TAG = "DorrinexFB";

	public DorrinexFacebook(Activity activity, String fbAppId, String[] perms) {
		this.initialize(activity, fbAppId, perms, FacebookConsts.FBArchitecture.PROD);
	}
	
	public DorrinexFacebook(Activity activity, String fbAppId, String[] perms, FacebookConsts.FBArchitecture archi) {
		this.initialize(activity, fbAppId, perms, archi);
	}	

	/**
	 * login on Facebook using default parameters and without any callback
	 */
	public void login() {
		// Equivalent to login(true, null): the login UI is allowed and no callback is given.
		this._facebookConnector.login(true, null);
	}

	/**
	 * Method used to initialize login to Facebook services. To use multiple
	 * login(allowing to choose which user will be used to authorize), logout
	 * from Facebook should be provided.
	 * 
	 * @param authCallback
	 *            - callback called when authentication with Facebook services
	 *            finished.
	 */
	public void login(IFBAuthenticationCallback authCallback) {
		this._facebookConnector.login(true, authCallback);
	}

	/**
	 * Method used to initialize login to Facebook services. To use multiple
	 * login(allowing to choose which user will be used to authorize), logout
	 * from Facebook should be provided.
	 * 
	 * @param allowLoginUI
	 *            - flag specifing if Facebook UI should be shown on the
	 *            authentication prompt
	 * @param authCallback
	 *            - callback called when authentication with Facebook services
	 *            finished.
	 * 
	 */
	public void login(boolean allowLoginUI, IFBAuthenticationCallback authCallback) {
		this._facebookConnector.login(allowLoginUI, authCallback);
	}

	/**
	 * Make a Graph API call.
	 * 
	 * @param httpMethod
	 *            - http method used to make request (GET, POST, DELETE)
	 * @param graphPath
	 *            - path in Graph API (e.g./me/feed)
	 * @param params
	 *            - set of attributes in a form of key-values
	 * @param requestCallback
	 *            - callback called when request is finished.
	 */
	public void request(String httpMethod, String graphPath, Bundle params,
			IFBRequestCallback requestCallback) {
		this._facebookConnector.request(httpMethod, graphPath, params,
				requestCallback);
	}

	/**
	 * Shows dialog with specified actionType and parameters.
	 * 
	 * @param actionType
	 * @param params
	 * @param dialogCallback
	 */
	public void dialog(String actionType, Bundle params,
			IFBDialogCallback dialogCallback) {
		this._facebookConnector.dialog(actionType, params, dialogCallback);
	}

	public void logout() {
		this._facebookConnector.logout();
	}

	/**
	 * Must be forwarded from the hosting Activity so the connector can complete login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this._facebookConnector.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Simply returns whatever the connector reports.
	 */
	public String getAccessToken() {
		return this._facebookConnector.getAccessToken();
	}

	public Boolean isSessionValid() {
		return this._facebookConnector.isSessionValid();
	}

	public void onDestroy() {
		this._facebookConnector.onDestroy();
	}

	/**
	 * FacebookConsts.ARCH is static, so the most recently constructed instance sets it for all. It
	 * is assigned only after the debug check has already run.
	 */
	private void initialize(Activity activity, String fbAppId, String[] perms, FacebookConsts.FBArchitecture archi) {
		
		if (FacebookConsts.debug())
			Log.d(DorrinexFacebook.TAG, "Dorrinex Facebook INITIALIZED");

		FacebookConsts.ARCH = archi;
		
		this._facebookConnector = new FacebookConnector(activity, fbAppId, perms);
	}

}
