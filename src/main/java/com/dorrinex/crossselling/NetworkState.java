/*
 * Classifies the device's active network through ConnectivityManager. A missing network or one
 * that is not connected counts as not connected, Wi-Fi counts as Wi-Fi, and anything else counts
 * as other unless the mobile rule below applies.
 */
package com.dorrinex.crossselling;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

public class NetworkState {

	public enum NetworkType {
		TYPE_WIFI,
		TYPE_3G,
		TYPE_OTHER,
		TYPE_NOT_CONNECTED
	}
	
	public static NetworkType getNetworkType (Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();		
		if (info == null)
			return NetworkType.TYPE_NOT_CONNECTED;
		
		if (info.getState() != State.CONNECTED)
			return NetworkType.TYPE_NOT_CONNECTED;
		
	    if (info.getType() == ConnectivityManager.TYPE_WIFI) {         
	    	return NetworkType.TYPE_WIFI;
	    }
	    
	    // Any mobile subtype constant numbered above EDGE counts as 3G, and that includes later
	    // types such as LTE.
	    if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtype() > TelephonyManager.NETWORK_TYPE_EDGE) {        
	    	return NetworkType.TYPE_3G;
	    }
	    
	    return NetworkType.TYPE_OTHER;
	}
}
