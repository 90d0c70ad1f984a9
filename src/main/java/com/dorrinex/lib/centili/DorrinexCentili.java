package com.dorrinex.lib.centili;

import android.app.Activity;
import android.util.Log;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseManager;
import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.util.Logger;

import com.dorrinex.lib.util.CentiliConsts;

/**
 * <p>
 * Dorrinex - SDK <br>
 * Centili connector
 */
public class DorrinexCentili {

	private Activity _activity;

	/**
	 * Defaults to the PROD architecture.
	 */
	public DorrinexCentili(Activity activity, PurchaseListener listener) {
		this.initialize(activity, listener, CentiliConsts.CArchitecture.PROD);
	}

	public DorrinexCentili(Activity activity, PurchaseListener listener,
			CentiliConsts.CArchitecture archi) {
		this.initialize(activity, listener, archi);
	}

	/**
	 * Begins purchase proces with Centili providing default parameters.
	 * 
	 * @param apiKey
	 */
	public void purchase(String apiKey) {
		// Passes null and -1 so that no client ID and no package index are set on the request.
		purchase(apiKey, null, -1);
	}

	/**
	 * Begins purchase proces with Centili providing client's ID.
	 * 
	 * @param apiKey
	 * @param clientId
	 *            - cliend's ID that is used when identyfing trasncation
	 */
	public void purchase(String apiKey, String clientId) {
		purchase(apiKey, clientId, -1);
	}

	/**
	 * Begins purchase proces with Centili providing client's ID
	 * 
	 * @param apiKey
	 * @param clientId
	 * @param packageIndex
	 *            - parameter used to set which package to be sent. -1 tells to
	 *            send the default package
	 */
	public void purchase(String apiKey, String clientId, int packageIndex) {

		if (CentiliConsts.debug())
			Log.d(CentiliConsts.TAG, "purchase - START - apiKey: " + apiKey
					+ ", clientId: " + clientId);

		// create the purchase request
		PurchaseRequest request = new PurchaseRequest(apiKey);

		if (clientId != null)
			request.setClientId(clientId);

		// Any negative index, not only -1, leaves the package unset and keeps the default.
		if (packageIndex > -1)
			request.setPackageIndex(packageIndex);

		// In debug mode every purchase request is flagged as a test purchase.
		if (CentiliConsts.debug())
			request.setTestModeEnabled(true);

		// begin purchase process
		PurchaseManager.startPurchase(request, this._activity);

	}

	/**
	 * CentiliConsts.ARCH is static, so the most recently constructed connector sets the
	 * architecture for every instance.
	 */
	private void initialize(Activity activity, PurchaseListener listener,
			CentiliConsts.CArchitecture archi) {
		this._activity = activity;
		CentiliConsts.ARCH = archi;

		if (CentiliConsts.debug()) {
			Log.d(CentiliConsts.TAG, "initialize - START");

			// enable logging if we're in DEBUG mode
			Logger.setDebugModeEnabled(true);
		}

		// attach the purchase listener to the manager
		PurchaseManager.attachPurchaseListener(listener);
	}

}
