package com.dorrinex.lib.util;

import com.dorrinex.lib.webservice.DorrinexWebservice;

public class GCMConsts {

	public enum GCMArchitecture {
	    PROD_DEBUG,
	    PROD
	}
	
	public static GCMArchitecture ARCH = GCMArchitecture.PROD;
	
	/**
	 * The push sender id the library registers with.
	 */
	public static String SENDER = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Webservice that gets the registration id, set by DorrinexGCM.
	 */
	public static DorrinexWebservice AWS = null;
	
	/**
	 * True only when ARCH is PROD_DEBUG.
	 */
	public static boolean debug() {
		// Read on every call, so setting ARCH takes effect at once; anything but PROD counts as
		// debug.
		return !ARCH.equals(GCMArchitecture.PROD);
	}

}
