/*
 * Receives a referrer intent forwarded by ReferralResponseHandler, URL-decodes its "referrer"
 * extra and passes the result to its connector's trackReferrer.
 */
package com.dorrinex.lib.tracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorrinex.lib.util.TrackerConsts;

import java.net.URLDecoder;

public class TrackerObserver {
	private TrackerConnector _trackerConnector;
	
	public TrackerObserver(TrackerConnector connector) {
		_trackerConnector = connector;
	}
	
	public void onReferrerReceived(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// The one-argument decode turns %-escapes and '+' into plain characters before the
		// referrer is reported.
		referrer = URLDecoder.decode(referrer);
		
		if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"Track Referrer : " + referrer);
		_trackerConnector.trackReferrer(referrer);
	}
}
