/*
 * Contract for a banner format that load builds from positional ad values, exposing its view and a
 * type name.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.view.View;

import com.dorrinex.lib.adserver.AdServerBannerConnector;

public interface IBanner {
	
	public void load(Activity context, AdServerBannerConnector connector, BannerListener listener, String[] values);
	public void reset();
	public View getView();
	public String getType();
}
