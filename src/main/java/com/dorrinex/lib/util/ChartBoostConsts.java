/*
 * Holds the ChartBoost build mode, a log tag and an interstitial recaching switch that defaults to
 * false. debug() returns true whenever ARCH is anything but PROD.
 */
package com.dorrinex.lib.util;

public class ChartBoostConsts {

	public enum CBArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static CBArchitecture ARCH = CBArchitecture.PROD;
	
	public static String TAG = "DorrinexChartBoost";
	
	public static boolean debug() {
		return !ARCH.equals(CBArchitecture.PROD);
	}

	// Design
	public static Boolean AUTO_RECACHING_INTERSTITIALS = false;
	
}
