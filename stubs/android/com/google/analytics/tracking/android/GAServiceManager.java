/* Stand-in for the analytics SDK's dispatcher: hits are logged at once, so dispatch only logs. */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void dispatch() {
		Log.i(Tracker.TAG, "dispatch");
	}
}
