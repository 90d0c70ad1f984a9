/*
 * Holds the in-app purchase build mode and log tag. debug() is true whenever ARCH is not PROD.
 */
package com.dorrinex.lib.util;

public class AmazonIAPConsts {
	public enum IAPArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static IAPArchitecture ARCH = IAPArchitecture.PROD;
	
	public static String TAG = "DorrinexAIAP";
	
	public static boolean debug() {
		return !ARCH.equals(IAPArchitecture.PROD);
	}
}
