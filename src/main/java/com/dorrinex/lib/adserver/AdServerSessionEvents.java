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
	private static List<AdServerBannerListener> bListeners = new CopyOnWriteArrayList<AdServerBannerListener>();
	
	private static List<AdServerInterstitialListener> iListeners = new CopyOnWriteArrayList<AdServerInterstitialListener>();

	public static void addBannerListener(AdServerBannerListener l) {
		bListeners.add(l);
	}

	public static void removeBannerListener(AdServerBannerListener l) {
		bListeners.remove(l);
	}

	public static void onBannerRetrievingSuccess() {
		for (AdServerBannerListener l : bListeners) {
			l.onBannerRetrievingSuccess();
		}
	}

	public static void onBannerRetrievingFailure() {
		for (AdServerBannerListener l : bListeners) {
			l.onBannerRetrievingFailure();
		}
	}

	public static void onBannerLoadingSuccess() {
		for (AdServerBannerListener l : bListeners) {
			l.onBannerLoadingSuccess();
		}
	}

	public static void onBannerLoadingFailure() {
		for (AdServerBannerListener l : bListeners) {
			l.onBannerLoadingFailure();
		}
	}

	public static void onBannerAppear() {
		for (AdServerBannerListener l : bListeners) {
			l.onBannerAppear();
		}
	}

	public static void onBannerDisappear() {
		for (AdServerBannerListener l : bListeners) {
			l.onBannerDisappear();
		}
	}
	
	public static void onBannerNoNetworkAvailable() {
		for (AdServerBannerListener l : bListeners) {
			l.onNoNetworkAvailable();
		}
	}
	
	
	
	
	public static void addInterstitialListener(AdServerInterstitialListener l) {
		iListeners.add(l);
	}

	public static void removeInterstitialListener(AdServerInterstitialListener l) {
		iListeners.remove(l);
	}

	public static void onInterstitialRetrievingSuccess() {
		// Called from worker and timer threads as well as the caller's thread.
		for (AdServerInterstitialListener l : iListeners) {
			l.onInterstitialRetrievingSuccess();
		}
	}

	public static void onInterstitialRetrievingFailure(String error) {
		for (AdServerInterstitialListener l : iListeners) {
			l.onInterstitialRetrievingFailure(error);
		}
	}

	/**
	 * Caching events are delivered through the listener's loading callbacks.
	 */
	public static void onInterstitialCachingSuccess() {
		for (AdServerInterstitialListener l : iListeners) {
			l.onInterstitialLoadingSuccess();
		}
	}

	public static void onInterstitialCachingFailure() {
		for (AdServerInterstitialListener l : iListeners) {
			l.onInterstitialLoadingFailure();
		}
	}

	public static void onInterstitialAppear() {
		for (AdServerInterstitialListener l : iListeners) {
			l.onInterstitialAppear();
		}
	}

	public static void onInterstitialDisappear() {
		for (AdServerInterstitialListener l : iListeners) {
			l.onInterstitialDisappear();
		}
	}
	
	public static void onInterstitialNoNetworkAvailable() {
		for (AdServerInterstitialListener l : iListeners) {
			l.onNoNetworkAvailable();
		}
	}
}
