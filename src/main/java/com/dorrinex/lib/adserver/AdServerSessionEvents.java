package com.dorrinex.lib.adserver;

import java.util.LinkedList;

/**
 * Events for web service
 * 
 */
public class AdServerSessionEvents {

	/**
	 * Static lists shared by the whole process; listeners stay registered until removed, and
	 * duplicates get each event once per registration.
	 */
	private static LinkedList<AdServerBannerListener> bListeners = new LinkedList<AdServerBannerListener>();
	
	private static LinkedList<AdServerInterstitialListener> iListeners = new LinkedList<AdServerInterstitialListener>();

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
		// Called from worker and timer threads as well as the caller's thread, while add and
		// remove are not synchronized, so changing the list during dispatch can throw
		// ConcurrentModificationException.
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
