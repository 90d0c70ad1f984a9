/* Stand-in for the analytics SDK's Tracker: logs each hit with its values under TAG. */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public static final String TAG = "GoogleAnalytics";

	private void hit(String what) {
		Log.i(TAG, what);
	}

	public void sendView() {
		hit("view");
	}

	public void sendView(String screen) {
		hit("view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hit("event " + category + " " + action + " " + label + " " + value);
	}

	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
		hit("timing " + category + " " + intervalInMilliseconds + " " + name + " " + label);
	}

	public void sendTransaction(Transaction transaction) {
		hit("transaction " + transaction);
	}

	public void sendSocial(String network, String action, String target) {
		hit("social " + network + " " + action + " " + target);
	}

	/**
	 * Logs the value as if it were a hit; in the real SDK a custom dimension is only set and rides
	 * on the next hit sent.
	 */
	public void setCustomDimension(int index, String value) {
		hit("dimension " + index + " " + value);
	}

	public void setCustomMetric(int index, Long value) {
		hit("metric " + index + " " + value);
	}

	public void setStartSession(boolean start) {
		hit("startSession " + start);
	}

	public void setSampleRate(double sampleRate) {
		hit("sampleRate " + sampleRate);
	}

	public void setCampaign(String campaign) {
		hit("campaign " + campaign);
	}

	public void setReferrer(String referrer) {
		hit("referrer " + referrer);
	}
}
