/*
 * Receives an interstitial's load, display, closing and click events, and holds its cached,
 * caching and requested flags.
 */
package com.dorrinex.lib.adserver.core;

import android.view.View;

public interface IInterstitialListener {

	public void onInterstitialLoaded(View v);
	public void onAddButton(View v);
	public void onInterstitialReset();
	public void onShowInterstitial();
	public void onShowButton(View v);
	public void onClosing();
	public void onClick();
	public void dispose();
	
	public boolean is_cached();
	public boolean is_caching();
	public void set_caching(boolean c);
	
	public boolean is_requested();
	public void set_requested(boolean r);
}
