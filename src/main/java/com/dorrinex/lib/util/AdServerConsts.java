/*
 * Builds the ad server endpoint URLs from the build mode held in ARCH. baseURI and
 * crossSellingBaseURI each switch on ARCH and overwrite the shared HOST and SERVICE fields. They
 * then join those fields with a fixed domain and a service name. So HOST and SERVICE hold whatever
 * the last URI build chose, not their initial values. debug() is true for every mode except PROD.
 */
package com.dorrinex.lib.util;

public class AdServerConsts {
	
	public enum ASArchitecture {
	    DEV,
	    PREPROD,
	    PROD_DEBUG,
	    PROD
	}
	
	
	public static String AUID = "";
	
	public static final String AD = "mobileadservice";
	public static final String CROSSSELLING = "mobilecsadservice";
	
	
	public static final String HOST_DEV = "dev";
	public static final String HOST_PREPROD = "adserver-pp";
	public static final String HOST_PROD = "adserver";
	
	public static String HOST = HOST_PROD;
	
	public static final String SERVICE_DEV = "Adserver/";
	public static final String SERVICE_PREPROD = "";
	public static final String SERVICE_PROD = "";
	
	public static String SERVICE = SERVICE_PROD;
	
	
	public static String baseURI() {
		
		switch (ARCH) {
		case DEV:
			HOST = HOST_DEV;
			SERVICE = SERVICE_DEV;
			break;
		case PREPROD:
			HOST = HOST_PREPROD;
			SERVICE = SERVICE_PREPROD;
			break;
		default:
			HOST = HOST_PROD;
			SERVICE = SERVICE_PROD;
			break;
		}
		
		return "http://"+HOST+".ads-platform.example/"+SERVICE+""+AD;
	}
	
public static String crossSellingBaseURI() {
		
		// This is the same mode selection as baseURI, so both URIs always point at the same host
		// and service path and differ only in the final service name.
		switch (ARCH) {
		case DEV:
			HOST = HOST_DEV;
			SERVICE = SERVICE_DEV;
			break;
		case PREPROD:
			HOST = HOST_PREPROD;
			SERVICE = SERVICE_PREPROD;
			break;
		default:
			HOST = HOST_PROD;
			SERVICE = SERVICE_PROD;
			break;
		}
		
		return "http://"+HOST+".ads-platform.example/"+SERVICE+""+CROSSSELLING;
	}
	
	/**
	 * Both URI builders read ARCH on every call, so changing it affects the next URI built.
	 */
	public static ASArchitecture ARCH = ASArchitecture.PROD;
	
	public static boolean debug() {
		return !ARCH.equals(ASArchitecture.PROD);
	}

	// Design
	public static boolean AUTO_RECACHING_INTERSTITIALS = false;
}
