package com.dorrinex.mobileframework.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvano.adjustio.ReferrerReceiver;
import com.dorrinex.lib.util.AnalyticsConsts;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;

/**
 * This class receives the network referral of the app installation
 * and forwards it to the install tracking tools (Adjust, Google analytics).
 */
public class InstallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( AnalyticsConsts.debug() )
			Log.d("NDKInstallTracker","Referral Receive");
		try
		{
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Touching the extras throws if they cannot be read
				extras.containsKey(null);
			}
		} catch (Exception e) {
			Log.e("NDKInstallTracker", "Security error");
			return;
		}
		// Only the Play Store install broadcast is handled; getAction() may return null, and this
		// call would then throw.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			// Get the referrer string
			String referrer = intent.getStringExtra("referrer");
	        // A missing or empty referrer is stored as "unknown", so later readers always find a
	        // non-empty value.
	        if(referrer==null || referrer.length()==0)
	            referrer = "unknown";
			
	        // Save the referrer
	        SharedPreferences prefs = context.getSharedPreferences("InstallTracker", Context.MODE_PRIVATE);
	        SharedPreferences.Editor edit = prefs.edit();
	        edit.putString("referrer", referrer);
	        // Setting "used" to false marks the newly stored referrer as not yet consumed by
	        // whoever reads these preferences.
	        edit.putBoolean("used", false);
	        // commit() writes synchronously, so the value is on disk before the forwarding below
	        // runs.
	        edit.commit();
	        // The source tracker reports the install referrer from the default preferences.
	        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DorrinexReferrer", referrer).commit();
	        
	        Log.i("NDKInstallTracker", referrer);
			
			// We needs to manually forward the intent
			
	        // Send the install tracking to Google Analytics
	        CampaignTrackingReceiver campaignReceiver = new CampaignTrackingReceiver();
	        // Both trackers get the same unmodified intent, because this receiver takes the
	        // broadcast in their place.
	        campaignReceiver.onReceive(context, intent);
			
	        ReferrerReceiver adjustReceiver = new ReferrerReceiver();
	        adjustReceiver.onReceive(context, intent);
	        
		} else {
			if( AnalyticsConsts.debug() )
				Log.w("NDKInstallTracker", "Bad action");
		}
	}
}
