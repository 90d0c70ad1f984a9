/*
 * Holds the build mode for the OpenUDID code. debug() is true for every mode except PROD.
 */
package com.dorrinex.lib.util;

public class OpenUDIDConsts {

	public enum OUDIDArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static OUDIDArchitecture ARCH = OUDIDArchitecture.PROD;
	
	public static boolean debug() {
		return !ARCH.equals(OUDIDArchitecture.PROD);
	}

}
