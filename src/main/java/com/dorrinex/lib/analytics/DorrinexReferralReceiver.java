package com.dorrinex.lib.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.tracker.ReferralResponseHandler;
import com.dorrinex.lib.util.AnalyticsConsts;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;

/**
 * The Class DorrinexReferralReceiver is used to register the referring campaign for 
 * Google Analytics.To track referer you have to declare this class as "receiver" in your manifest file.
 */
public class DorrinexReferralReceiver extends BroadcastReceiver {
	 
	 /* (non-Javadoc)
 	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
 	 */
 	@Override
	 public void onReceive(Context context, Intent intent) {
		 // This is a hacky class to essentially receive the market referral campaign,
		 // and store it off for the Google Analytics package to use. 
		 
		 if (AnalyticsConsts.debug()) {
			 Log.d(DorrinexGoogleAnalytics.TAG, "Referral Receive");
		 }

		 // Reading the extras forces the bundle to be unpacked; if that throws, the broadcast is
		 // dropped before any handler sees it.
		 try {
			 	final Bundle extras = intent.getExtras();

			 	if (extras != null) {
			 		if(extras.containsKey(null)){
			 			// do nothing, just to try something that could cause a SecurityException
			 		}
			 	}
		 } catch (Exception ex) {
			 Log.e(DorrinexGoogleAnalytics.TAG, "Security error");
			 return;
		 }

		 // Only the install referrer broadcast is handled, and any other action is ignored.
		 if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())){
			 if (AnalyticsConsts.debug())
				 Log.w(DorrinexGoogleAnalytics.TAG, "Bad action");
			 return;
		 }

		 String referralString = intent.getStringExtra("referrer");
		 // A missing or empty referrer is ignored, so neither handler below is called.
		 if (referralString == null || referralString.length() == 0){
			 return;
		 }

		 // forward the referrer to the referral handler
		 ReferralResponseHandler.onReferrerReceived(context, intent);
		 
		 // The referrer is passed first to ReferralResponseHandler and then to the Google
		 // Analytics campaign receiver, using the same intent.
		 CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
		 receiver.onReceive(context, intent);
	 }
 
}
