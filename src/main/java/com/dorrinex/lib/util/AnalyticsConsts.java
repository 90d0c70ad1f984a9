/*
 * Holds the analytics build mode. debug() returns true for any mode other than PROD.
 */
package com.dorrinex.lib.util;

public class AnalyticsConsts {

	public enum GAArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static GAArchitecture ARCH = GAArchitecture.PROD;
	
	public static boolean debug() {
		return !ARCH.equals(GAArchitecture.PROD);
	}

}
