/*
 * Holds one static TrackerObserver, the last one registered, and forwards referrer intents to it;
 * intents arriving while none is registered are dropped.
 */
package com.dorrinex.lib.tracker;

import android.content.Context;
import android.content.Intent;

public class ReferralResponseHandler {
	private static TrackerObserver _trackerObserver = null;
		
	public static void registerObserver(TrackerObserver observer) {
		_trackerObserver = observer;
	}
	
	public static void onReferrerReceived(Context context, Intent intent) {
		if (_trackerObserver != null)
			_trackerObserver.onReferrerReceived(context, intent);
	}
}
