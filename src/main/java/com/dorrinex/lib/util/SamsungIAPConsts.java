/*
 * Holds the Samsung in-app purchase build mode and log tag. debug() returns true whenever ARCH is
 * anything other than PROD.
 */
package com.dorrinex.lib.util;

public class SamsungIAPConsts {

	public enum SamsungIAPArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static SamsungIAPArchitecture ARCH = SamsungIAPArchitecture.PROD;
	
	public static String TAG = "DorrinexSamsungIAP";
	
	public static boolean debug() {
		return !ARCH.equals(SamsungIAPArchitecture.PROD);
	}
}
