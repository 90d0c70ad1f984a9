package com.dorrinex.lib.adserver.crossselling;

import org.json.JSONArray;

/**
 * Callback of the Ad Server connector. This class is called when the connector get the result of a request.
 */
public interface ICrossSellingCallback {
	
	/**
	 * Sent when the item has been retrieves with success.
	 * @param jSon The item retrieves in JSON format.
	 */
	public abstract void onCrossSellingRetrievingSuccess(JSONArray jSon);

	/**
	 * Sent when the item retrieve has failed.
	 */
	public abstract void onCrossSellingRetrievingFailure();

	/**
	 * Sent when there is no network available.
	 */
	public abstract void onNoNetworkAvailable();

}
