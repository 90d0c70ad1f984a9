/*
 * Static hub that forwards ad events to registered app listeners, one list for banners and one for
 * interstitials. Each on method calls the matching callback on every registered listener in
 * registration order, on the thread that raised the event. Caching events go to the loading
 * callbacks, and both no-network events go to onNoNetworkAvailable. Nothing catches listener
 * exceptions, so one that throws skips later listeners and reaches the caller.
 */
package com.dorrinex.lib.adserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events for web service
 * 
 */
public class AdServerSessionEvents {

	/**
	 * Static lists shared by the whole process; listeners stay registered until removed, and
	 * duplicates get each event once per registration. Each dispatch walks a snapshot, so a
	 * listener may be added or removed on any thread, also from inside a callback.
	 */
	private static List<AdServerBannerListener> bannerListeners = new CopyOnWriteArrayList<AdServerBannerListener>();
	
	private static List<AdServerInterstitialListener> interstitialListeners = new CopyOnWriteArrayList<AdServerInterstitialListener>();

	/**
	 * Adding the same listener twice registers it twice.
	 */
	public static void addBannerListener(AdServerBannerListener l) {
		bannerListeners.add(l);
	}

	/**
	 * Removes only the first registration that equals l; absent listeners are ignored.
	 */
	public static void removeBannerListener(AdServerBannerListener l) {
		bannerListeners.remove(l);
	}

	public static void onBannerRetrievingSuccess() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onBannerRetrievingSuccess();
		}
	}

	public static void onBannerRetrievingFailure() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onBannerRetrievingFailure();
		}
	}

	public static void onBannerLoadingSuccess() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onBannerLoadingSuccess();
		}
	}

	public static void onBannerLoadingFailure() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onBannerLoadingFailure();
		}
	}

	public static void onBannerAppear() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onBannerAppear();
		}
	}

	public static void onBannerDisappear() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onBannerDisappear();
		}
	}
	
	public static void onBannerNoNetworkAvailable() {
		for (AdServerBannerListener l : bannerListeners) {
			l.onNoNetworkAvailable();
		}
	}
	
	
	
	
	public static void addInterstitialListener(AdServerInterstitialListener l) {
		interstitialListeners.add(l);
	}

	public static void removeInterstitialListener(AdServerInterstitialListener l) {
		interstitialListeners.remove(l);
	}

	public static void onInterstitialRetrievingSuccess() {
		// Called from worker and timer threads as well as the caller's thread.
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onInterstitialRetrievingSuccess();
		}
	}

	/**
	 * The error text is passed unchanged, e.g. "Adserver response is empty." or "HTTP status 404".
	 */
	public static void onInterstitialRetrievingFailure(String error) {
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onInterstitialRetrievingFailure(error);
		}
	}

	/**
	 * Caching events are delivered through the listeners' loading callbacks.
	 */
	public static void onInterstitialCachingSuccess() {
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onInterstitialLoadingSuccess();
		}
	}

	public static void onInterstitialCachingFailure() {
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onInterstitialLoadingFailure();
		}
	}

	public static void onInterstitialAppear() {
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onInterstitialAppear();
		}
	}

	public static void onInterstitialDisappear() {
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onInterstitialDisappear();
		}
	}
	
	public static void onInterstitialNoNetworkAvailable() {
		for (AdServerInterstitialListener l : interstitialListeners) {
			l.onNoNetworkAvailable();
		}
	}
}
