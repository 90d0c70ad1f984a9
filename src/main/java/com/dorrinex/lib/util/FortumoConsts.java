/*
 * Holds the Fortumo build mode and log tag. debug() returns true whenever ARCH is not PROD.
 */
package com.dorrinex.lib.util;

public class FortumoConsts {

	public enum FArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static FArchitecture ARCH = FArchitecture.PROD;
	
	public static String TAG = "DorrinexFortumo";
	
	public static boolean debug() {
		return !ARCH.equals(FArchitecture.PROD);
	}

}
