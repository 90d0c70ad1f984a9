/*
 * Holds the Centili build mode and log tag. debug() returns true for every mode except PROD.
 */
package com.dorrinex.lib.util;

public class CentiliConsts {

	public enum CArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static CArchitecture ARCH = CArchitecture.PROD;
	
	public static String TAG = "DorrinexCentili";
	
	public static boolean debug() {
		return !ARCH.equals(CArchitecture.PROD);
	}

}
