package com.dorrinex.lib.util;

public class BillingConsts {

	public enum BillingArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static BillingArchitecture ARCH = BillingArchitecture.PROD;
	
	/**
	 * Request code of the next purchase; each purchase takes one and moves it on.
	 */
	public static int REQUEST_CODE = 10001;
	
	/**
	 * True only when ARCH is PROD_DEBUG.
	 */
	public static boolean debug() {
		// Read on every call, so setting ARCH takes effect at once.
		return !ARCH.equals(BillingArchitecture.PROD);
	}

}
