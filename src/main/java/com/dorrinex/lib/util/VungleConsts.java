/*
 * Holds the Vungle build mode, a tunable MIN_LENGTH_TO_WATCH value and a log tag. debug() returns
 * true whenever ARCH is not PROD.
 */
package com.dorrinex.lib.util;

public class VungleConsts {

	public enum VArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static VArchitecture ARCH = VArchitecture.PROD;
	
	public static double MIN_LENGTH_TO_WATCH = 0.8;
	
	public static String TAG = "DorrinexVungle";
	
	public static boolean debug() {
		return !ARCH.equals(VArchitecture.PROD);
	}

}
