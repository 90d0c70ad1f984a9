/* Stand-in for the analytics SDK's install campaign receiver: logs the referrer it is handed. */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(Tracker.TAG, "campaign referrer " + intent.getStringExtra("referrer"));
	}
}
