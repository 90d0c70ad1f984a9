package com.dorrinex.lib.chartboost;

/**
 * Interface used to connect SDK with user's methods
 */
public interface IChartBoostInterstitialsListener {

	/**
	 * Nothing in the ChartBoost connector calls this method.
	 */
	public void onNoNetworkAvailable();
	
	/**
	 * Called when advertisement loading fails
	 * @param location - Location that failed to load.
	 */
	public void onInterstitialLoadingFailure(String location);
	
	public void onInterstitialAppear(String location);
	
	public void onInterstitialDisappear(String location);
	
}
