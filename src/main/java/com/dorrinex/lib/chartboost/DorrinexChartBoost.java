/*
 * Wraps the Chartboost object obtained in initialize for one activity. Construction stores the
 * activity and architecture, then runs Chartboost's creation step with the app ID and secret.
 * onStart, onStop, onDestroy and onBackPressed pass the activity's own lifecycle calls on to that
 * object. Show and cache calls go straight through, with or without a location name. Events come
 * back through an inner delegate, installed by addInterstitialsListener, which passes show,
 * dismiss and load-failure notices to the caller's listener and can re-cache a dismissed location.
 */
package com.dorrinex.lib.chartboost;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.ChartBoostConsts;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

/**
 * Dorrinex SDK<br>
 * ChartBoost connector
 */
public class DorrinexChartBoost {

	/**
	 * Obtained in initialize from Chartboost.sharedChartboost(); every public method calls through
	 * it, and each constructor sets it through initialize.
	 */
	private Chartboost _chartboost;
	/**
	 * The same activity given at construction is handed to Chartboost's onCreate, onStart, onStop
	 * and onDestroy.
	 */
	private Activity _activity;

	public DorrinexChartBoost(Activity activity, String appID, String secret,
			ChartBoostConsts.CBArchitecture archi) {
		this.initialize(activity, appID, secret, archi);
	}

	public DorrinexChartBoost(Activity activity, String appID, String secret) {
		// Without an explicit architecture the connector runs as PROD.
		this.initialize(activity, appID, secret, ChartBoostConsts.CBArchitecture.PROD);
	}

	/**
	 * Shows default interstitial advertisement.
	 */
	public void showInterstitial() {
		if (ChartBoostConsts.debug())
			Log.d(ChartBoostConsts.TAG,
					"DorrinexChartBoost showInterstitial - Default");

		this._chartboost.showInterstitial();
	}

	/**
	 * Shows interstitial advertisement for given location.
	 * 
	 * @param location
	 *            - location to show
	 */
	public void showInterstitial(String location) {
		if (ChartBoostConsts.debug())
			Log.d(ChartBoostConsts.TAG,
					"DorrinexChartBoost showInterstitial - " + location);

		this._chartboost.showInterstitial(location);
	}

	/**
	 * Cache interstitial
	 */
	public void cacheInterstitial() {
		if (ChartBoostConsts.debug())
			Log.d(ChartBoostConsts.TAG,
					"DorrinexChartBoost cacheInterstitial - Default");

		this._chartboost.cacheInterstitial();
	}

	/**
	 * Cache interstitial content for given location.
	 * 
	 * @param location
	 *            - location to cache
	 */
	public void cacheInterstitial(String location) {
		if (ChartBoostConsts.debug())
			Log.d(ChartBoostConsts.TAG,
					"DorrinexChartBoost cacheInterstitial - " + location);

		this._chartboost.cacheInterstitial(location);
	}

	/**
	 * Adds listener to connector
	 * 
	 * @param listener
	 *            - listener
	 */
	public void addInterstitialsListener(IChartBoostInterstitialsListener listener) {
		if (ChartBoostConsts.debug())
			Log.d(ChartBoostConsts.TAG,
					"DorrinexChartBoost addInterstitialListener");

		// Each call builds a fresh wrapper and sets it as the delegate, so only the most recent
		// listener receives events; until this is called no listener is reached at all.
		this._chartboost.setDelegate(new ChartBoostDelegateWrapper(this._chartboost, listener));
	}

	/**
	 * Starts the ChartBoost session
	 */
	public void onStart() {
        // The session is started before the activity start is passed on; call this from the
        // activity's onStart, after construction.
        this._chartboost.startSession();
        this._chartboost.onStart(this._activity);
	}

	/**
	 * Forwards the activity stop to ChartBoost
	 */
	public void onStop() {
		this._chartboost.onStop(this._activity);
	}

	/**
	 * Forwards the activity destruction to ChartBoost
	 */
	public void onDestroy() {
		this._chartboost.onDestroy(this._activity);
	}

	/**
	 * Forwards the back key press to ChartBoost.
	 */
	public Boolean onBackPressed() {
		// Chartboost's result is handed back unchanged, boxed as a Boolean.
		return this._chartboost.onBackPressed();
	}
	
	/**
	 * Get access to ChartBoost object.
	 * 
	 * @return ChartBoost object
	 */
	public Chartboost getChartBoost() {
		return this._chartboost;
	}

	private void initialize(Activity activity, String appID, String secret,
			ChartBoostConsts.CBArchitecture archi) {
		// Stored in a static field, so every ChartBoost connector shares it and the latest
		// construction replaces it; it is set before the debug check below.
		ChartBoostConsts.ARCH = archi;

		if (ChartBoostConsts.debug())
			Log.d(ChartBoostConsts.TAG,
					"DorrinexChartBoost INITIALIZED - appID: " + appID);

		this._activity = activity;
		this._chartboost = Chartboost.sharedChartboost();
		// No delegate is installed here; events reach a listener only after
		// addInterstitialsListener sets the wrapper.
		this._chartboost.onCreate(this._activity, appID, secret, null);
	}

	/**
	 * Adapts Chartboost's delegate callbacks to IChartBoostInterstitialsListener: interstitial
	 * show, dismiss and load-failure events reach the listener, cache events are only logged, and
	 * More Apps, click and close events are ignored.
	 */
	private class ChartBoostDelegateWrapper implements ChartboostDelegate {
		
		private IChartBoostInterstitialsListener _listener;
		/**
		 * Kept beside the listener so a dismissed interstitial can be cached again from inside the
		 * callback.
		 */
		private Chartboost _chartboost;
		
		public ChartBoostDelegateWrapper(Chartboost chartboost, IChartBoostInterstitialsListener listener) {
			this._chartboost = chartboost;
			this._listener = listener;
		}

		@Override
		public void didCacheInterstitial(String location) {
			if (ChartBoostConsts.debug())
				Log.d(ChartBoostConsts.TAG, "DorrinexChartBoost didCacheInterstitial - " + location);
		}

		@Override
		public void didCacheMoreApps() {
		}

		@Override
		public void didClickInterstitial(String location) {
		}

		@Override
		public void didClickMoreApps() {
		}

		@Override
		public void didCloseInterstitial(String location) {
		}

		@Override
		public void didCloseMoreApps() {
		}

		@Override
		public void didDismissInterstitial(String location) {
			if (ChartBoostConsts.debug())
				Log.d(ChartBoostConsts.TAG, "DorrinexChartBoost didDsmissInterstitial - " + location);
			
			// The listener is told first; then, when AUTO_RECACHING_INTERSTITIALS is on, the same
			// location is cached again so a later showInterstitial for it can have content ready.
			this._listener.onInterstitialDisappear(location);
			
			if(ChartBoostConsts.AUTO_RECACHING_INTERSTITIALS) {
				if (ChartBoostConsts.debug())
					Log.d(ChartBoostConsts.TAG, "DorrinexChartBoost auto-recaching interstitial - " + location);
				
				this._chartboost.cacheInterstitial(location);
			}
		}

		@Override
		public void didDismissMoreApps() {
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
			if (ChartBoostConsts.debug())
				Log.d(ChartBoostConsts.TAG, "DorrinexChartBoost didFailToLoadInterstitial - " + location);
			// Only the failure is reported; nothing is retried here, unlike the re-cache after a
			// dismissal.
			this._listener.onInterstitialLoadingFailure(location);
		}

		@Override
		public void didFailToLoadMoreApps() {
		}

		@Override
		public void didShowInterstitial(String location) {
			if (ChartBoostConsts.debug())
				Log.d(ChartBoostConsts.TAG, "DorrinexChartBoost didShowInterstitial - " + location);
			this._listener.onInterstitialAppear(location);
		}

		@Override
		public void didShowMoreApps() {
		}

		/**
		 * Each should* answer below is true, so this wrapper never stops Chartboost from
		 * requesting or displaying interstitials or More Apps.
		 */
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}
		
	}
	
}
