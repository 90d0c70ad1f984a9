/* Stand-in for the Adjust tracking SDK (com.ralvano.adjustio.AdjustIo): logs each session, event and
 * revenue through the SDK's Logger. */
package com.ralvano.adjustio;

import android.app.Activity;

import java.util.Map;

public class AdjustIo {
	public static void onResume(Activity activity) {
		Logger.info("onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause() {
		Logger.info("onPause");
	}

	public static void trackEvent(String eventToken, Map<String, String> parameters) {
		Logger.info("trackEvent " + eventToken + " " + parameters);
	}

	public static void trackRevenue(double amountInCents, String eventToken, Map<String, String> parameters) {
		Logger.info("trackRevenue " + amountInCents + " " + eventToken + " " + parameters);
	}
}
