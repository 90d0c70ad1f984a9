/*
 * Builds the tracking conversion URL from ARCH. baseURI overwrites the shared HOST and SERVICE
 * fields on each call and joins them with a fixed domain. debug() is true for every mode except
 * PROD.
 */
package com.dorrinex.lib.util;

public class TrackerConsts {
	
	public enum TArchitecture {
	    DEV,
	    PROD_DEBUG,
	    PROD
	}
	
	
	public static final String HOST_DEV = "dev";
	public static final String HOST_PROD = "adserver";
	
	public static String HOST = HOST_PROD;
	
	public static final String SERVICE_DEV = "platform-account/public/adserver/trackingadservice/convert";
	public static final String SERVICE_PROD = "adserver/trackingadservice/convert";
	
	public static String SERVICE = SERVICE_PROD;
	
	
	public static String baseURI() {
		
		switch (ARCH) {
		case DEV:
			HOST = HOST_DEV;
			SERVICE = SERVICE_DEV;
			break;
		default:
			HOST = HOST_PROD;
			SERVICE = SERVICE_PROD;
			break;
		}
		
		return "http://"+HOST+".ads-platform.example/"+SERVICE;
	}
	
	public static TArchitecture ARCH = TArchitecture.PROD;
	
	public static boolean debug() {
		return !ARCH.equals(TArchitecture.PROD);
	}
}
