/*
 * Callbacks the application implements to hear about the shared interstitial's load, failure,
 * display, click and dismissal.
 */
package com.dorrinex.lib.moPub;

public interface DorrinexMoPubInterstitialListener {
    public void onInterstitialLoaded();
    public void onInterstitialFailed();
    public void onInterstitialShown();
    public void onInterstitialClicked();
    public void onInterstitialDismissed();
}
