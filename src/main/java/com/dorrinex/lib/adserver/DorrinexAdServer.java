/*
 * Keeps the ad slots of one activity: a banner connector and an interstitial connector per slot
 * id, plus one cross-selling connector built on first use. A slot has to be registered with
 * setBannerActive or setInterstitialActive before its get, stop, caching or timeout calls reach a
 * connector. For an unknown slot these calls log a warning, except the timeout call, which does
 * nothing. onStart and onStop start and stop each connector's refresh or closing timer. onDestroy
 * disposes every connector and drops all references, after which the calls that test the maps for
 * null do nothing.
 */
package com.dorrinex.lib.adserver;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.dorrinex.lib.adserver.core.BannerListener;
import com.dorrinex.lib.adserver.core.IInterstitialListener;
import com.dorrinex.lib.adserver.core.InterstitialBasicListener;
import com.dorrinex.lib.adserver.crossselling.AdServerCrossSellingConnector;
import com.dorrinex.lib.adserver.crossselling.ICrossSellingCallback;
import com.dorrinex.lib.util.AdServerConsts;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DorrinexAdServer {

	/**
	 * Log tag shared with the click handlers and banner classes.
	 */
	public static final String TAG = "DorrinexAd";

	/**
	 * One connector per slot id; registering a slot id again disposes and replaces its connector.
	 */
	private Map<String, AdServerBannerConnector> _bannersConnectors;
	private Map<String, AdServerInterstitialConnector> _interstitialsConnectors;
	/**
	 * Null until the first getCrossSelling call, and again after onDestroy.
	 */
	private AdServerCrossSellingConnector _crossSellingConnector;

	private Activity _activity;

	/**
	 * Uses the PROD architecture.
	 */
	public DorrinexAdServer(Activity activity) {
		initialize(activity, AdServerConsts.ASArchitecture.PROD);
	}
	
	public DorrinexAdServer(Activity activity, AdServerConsts.ASArchitecture archi) {
		initialize(activity, archi);
	}

	private void initialize(Activity activity, AdServerConsts.ASArchitecture archi) {
		
		// ARCH is static, so every instance shares it and the most recently built instance sets
		// it.
		AdServerConsts.ARCH = archi;
		
		this._activity = activity;

		this._bannersConnectors = new HashMap<String, AdServerBannerConnector>();
		this._interstitialsConnectors = new HashMap<String, AdServerInterstitialConnector>();
	}

	/**
	 * Replacing a slot disposes its old connector before the map entry is overwritten, so a
	 * replaced connector is never left undisposed; either branch then wraps bannerView in a new
	 * BannerListener.
	 */
	public void setBannerActive(String slotId, ViewGroup bannerView) {

		if (this._bannersConnectors.containsKey(slotId)) {

			Log.w(TAG,
					getClass().getName() + ".setBannerActive(...) : This slot [" + slotId + "] was already defined and was replaced.");

			AdServerBannerConnector bc = this._bannersConnectors.get(slotId);
			bc.dispose();

			BannerListener listener = new BannerListener(bannerView);

			AdServerBannerConnector connector = new AdServerBannerConnector(
					this._activity, slotId, listener);
			this._bannersConnectors.put(slotId, connector);

		} else {

			BannerListener listener = new BannerListener(bannerView);

			AdServerBannerConnector connector = new AdServerBannerConnector(
					this._activity, slotId, listener);
			this._bannersConnectors.put(slotId, connector);
		}
	}

	/**
	 * Asks the slot's connector for a banner; for an unregistered slot nothing is requested and
	 * only a warning is logged.
	 */
	public void getBanner(String slotId) {

		if (this._bannersConnectors != null) {

			if (this._bannersConnectors.containsKey(slotId)) {

				AdServerBannerConnector bc = this._bannersConnectors.get(slotId);
				bc.getBanner();

			} else {

				Log.w(TAG,
						getClass().getName() + ".getBanner(...) : This slot [" + slotId + "] is not defined.");
			}
		}
	}
	
	/**
	 * Stops the slot's connector; the connector stays in the map, so getBanner still reaches it
	 * afterwards.
	 */
	public void stopBanner(String slotId) {

		if (this._bannersConnectors != null) {

			if (this._bannersConnectors.containsKey(slotId)) {

				AdServerBannerConnector bc = this._bannersConnectors.get(slotId);
				bc.stopBanner();

			} else {

				Log.w(TAG,
						getClass().getName() + ".getBanner(...) : This slot [" + slotId + "] is not defined.");
			}
		}
	}

	/**
	 * -1 means no default drawable and null means no controls layout.
	 */
	public void setInterstitialActive(String slotId) {
		setInterstitialActive(slotId, -1, null);
	}

	public void setInterstitialActive(String slotId, ViewGroup controlsLayout) {
		setInterstitialActive(slotId, -1, controlsLayout);
	}
	
	/**
	 * Builds a fresh InterstitialBasicListener for each registration, so a replaced slot never
	 * shares a listener with its disposed connector.
	 */
	public void setInterstitialActive(String slotId, int defaultDrawable, ViewGroup controlsLayout) {

		if (this._interstitialsConnectors.containsKey(slotId)) {

			Log.w(TAG,
					getClass().getName() + ".setInterstitialActive(...) : This slot [" + slotId + "] was already defined and was replaced.");

			AdServerInterstitialConnector ic = this._interstitialsConnectors
					.get(slotId);
			ic.dispose();

			IInterstitialListener listener = new InterstitialBasicListener(
					this._activity, controlsLayout);
			AdServerInterstitialConnector connector = new AdServerInterstitialConnector(
					this._activity, slotId, listener);
			// A drawable id of -1 counts as none; any other value, such as a resource id, is
			// passed on to the connector.
			if (defaultDrawable != -1)
				connector.setDefaultDrawable(defaultDrawable);
			this._interstitialsConnectors.put(slotId, connector);

		} else {

			IInterstitialListener listener = new InterstitialBasicListener(
					this._activity, controlsLayout);
			AdServerInterstitialConnector connector = new AdServerInterstitialConnector(
					this._activity, slotId, listener);
			if (defaultDrawable != -1)
				connector.setDefaultDrawable(defaultDrawable);
			this._interstitialsConnectors.put(slotId, connector);
		}
	}

	public void cachingInterstitial(String slotId) {

		if (this._interstitialsConnectors != null) {

			if (this._interstitialsConnectors.containsKey(slotId)) {

				AdServerInterstitialConnector ic = this._interstitialsConnectors
						.get(slotId);
				ic.cachingInterstitial();

			} else {

				Log.w(TAG,
						getClass().getName() + ".cachingInterstitial(...) : This slot [" + slotId + "] is not defined.");
			}
		}
	}

	public void getInterstitial(String slotId) {

		if (this._interstitialsConnectors != null) {

			if (this._interstitialsConnectors.containsKey(slotId)) {

				AdServerInterstitialConnector ic = this._interstitialsConnectors
						.get(slotId);
				ic.getInterstitial();

			} else {

				Log.w(TAG,
						getClass().getName() + ".getInterstitial(...) : This slot [" + slotId + "] is not defined.");
			}
		}
	}
	
	public void stopInterstitial(String slotId) {

		if (this._interstitialsConnectors != null) {

			if (this._interstitialsConnectors.containsKey(slotId)) {

				AdServerInterstitialConnector ic = this._interstitialsConnectors
						.get(slotId);
				ic.stopInterstitial();

			} else {

				Log.w(TAG,
						getClass().getName() + ".getInterstitial(...) : This slot [" + slotId + "] is not defined.");
			}
		}
	}

	/**
	 * Unlike the other slot calls, an unknown slot here is ignored without a warning.
	 */
	public void setInterstitialTimeOut(String slotId, int timeInMillisecond) {

		if (this._interstitialsConnectors != null) {

			if (this._interstitialsConnectors.containsKey(slotId)) {

				AdServerInterstitialConnector ic = this._interstitialsConnectors
						.get(slotId);
				ic.setTimeOut(timeInMillisecond);
			}
		}
	}

	/**
	 * The connector is built with the slotId of the first call only; later calls reuse it and
	 * their slotId is not passed on.
	 */
	public void getCrossSelling(String slotId, ICrossSellingCallback cb) {

		if (this._crossSellingConnector == null) {

			this._crossSellingConnector = new AdServerCrossSellingConnector(
					this._activity, slotId);
		}

		this._crossSellingConnector.getCrossSelling(cb);
	}

	/**
	 * Does nothing until getCrossSelling has built the connector.
	 */
	public void onCrossSellingClick(String cid, String redirectUrl) {

		if (this._crossSellingConnector != null) {

			this._crossSellingConnector.onClick(cid, redirectUrl);
		}
	}

	/**
	 * Starts every banner's refresh and every interstitial's closing timer, in map order; onStop
	 * undoes both.
	 */
	public void onStart() {

		Iterator<Map.Entry<String, AdServerBannerConnector>> it = this._bannersConnectors
				.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry<String, AdServerBannerConnector> entry = it.next();
			entry.getValue().startRefresh();
		}

		Iterator<Map.Entry<String, AdServerInterstitialConnector>> it2 = this._interstitialsConnectors
				.entrySet().iterator();
		while (it2.hasNext()) {

			Map.Entry<String, AdServerInterstitialConnector> entry = it2.next();
			entry.getValue().startClosingTimer();
		}
	}

	public void onStop() {

		Iterator<Map.Entry<String, AdServerBannerConnector>> it = this._bannersConnectors
				.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry<String, AdServerBannerConnector> entry = it.next();
			entry.getValue().stopRefresh();
		}

		Iterator<Map.Entry<String, AdServerInterstitialConnector>> it2 = this._interstitialsConnectors
				.entrySet().iterator();
		while (it2.hasNext()) {

			Map.Entry<String, AdServerInterstitialConnector> entry = it2.next();
			entry.getValue().stopClosingTimer();
		}
	}

	/**
	 * Each connector is disposed before the maps are dropped, so disposal reaches every registered
	 * slot.
	 */
	public void onDestroy() {

		Iterator<Map.Entry<String, AdServerBannerConnector>> it = this._bannersConnectors
				.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry<String, AdServerBannerConnector> entry = it.next();
			entry.getValue().dispose();
		}

		Iterator<Map.Entry<String, AdServerInterstitialConnector>> it2 = this._interstitialsConnectors
				.entrySet().iterator();
		while (it2.hasNext()) {

			Map.Entry<String, AdServerInterstitialConnector> entry = it2
					.next();
			entry.getValue().dispose();
		}

		if (this._crossSellingConnector != null)
			this._crossSellingConnector.dispose();

		// Nulling the fields drops this object's hold on the connectors and the activity.
		this._bannersConnectors = null;
		this._interstitialsConnectors = null;
		this._crossSellingConnector = null;
		this._activity = null;

	}
}
