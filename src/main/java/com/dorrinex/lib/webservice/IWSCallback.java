/*
 * Outcomes of a webservice request: parsed JSON success, failure, or no network.
 */
package com.dorrinex.lib.webservice;

import org.json.JSONObject;

public interface IWSCallback {
	public void onSuccess(JSONObject response);
	
	public void onFailure();
	
	public void onNoNetworkAvailable();
}
