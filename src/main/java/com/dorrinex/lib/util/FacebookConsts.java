/*
 * Holds the Facebook build mode. debug() returns true for any mode other than PROD.
 */
package com.dorrinex.lib.util;

public class FacebookConsts {
	
	public enum FBArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static FBArchitecture ARCH = FBArchitecture.PROD;
	
	public static boolean debug() {
		return !ARCH.equals(FBArchitecture.PROD);
	}

}
