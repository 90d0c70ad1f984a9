/*
 * Callbacks an app implements to follow interstitial progress; AdServerSessionEvents calls them,
 * sending its caching events to the loading methods.
 */
package com.dorrinex.lib.adserver;

public interface AdServerInterstitialListener {

	public abstract void onInterstitialRetrievingSuccess();
	
	public abstract void onInterstitialRetrievingFailure(String error);
	
	public abstract void onInterstitialLoadingSuccess();
	
	public abstract void onInterstitialLoadingFailure();
	
	public abstract void onInterstitialAppear();
	
	public abstract void onInterstitialDisappear();
	
	public abstract void onNoNetworkAvailable();
	
}
