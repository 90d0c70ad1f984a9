/*
 * Holds the webservice settings: ARCH picks the server, baseURI derives HOST and the URL from it,
 * and debug reports whether ARCH is anything other than PROD.
 */
package com.dorrinex.lib.util;

public class WebserviceConsts {

	public static enum WSArchitecture {
		DEV,
		PREPROD,
		PROD_DEBUG,
		PROD
	}
	
	public static final String HOST_DEV = "dev";
	public static final String HOST_PREPROD = "game-pp";
	public static final String HOST_PROD = "game";

	public static final String STORAGE_FILE = "ws_storage";
	
	/**
	 * Rewritten by each baseURI call to match ARCH.
	 */
	public static String HOST = HOST_PROD;
	public static String ORDERING_FILTER = "bestScoreWeek";
	
	public static final int REQUEST_LIFE_TIME = 4;
	public static final int MAX_STORED_REQUEST = 1000;
	public static final int MAX_CONNECTIONS_TRIES = 4;

	public static WSArchitecture ARCH = WSArchitecture.PROD;
	
	public static String baseURI() {
		switch(WebserviceConsts.ARCH) {
		case DEV:
			HOST = HOST_DEV;
			break;
		case PREPROD:
			HOST = HOST_PREPROD;
			break;
		// PROD_DEBUG lands here, so it uses the production host while debug() still returns true.
		default:
			HOST = HOST_PROD;
			break;
		}

		return "https://" + HOST + ".webservice.example/framework-v2/mobile/";
	}

	public static boolean debug() {
		return !WebserviceConsts.ARCH.equals(WSArchitecture.PROD);
	}
}
