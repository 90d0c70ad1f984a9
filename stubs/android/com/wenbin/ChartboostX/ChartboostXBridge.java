/* Stand-in for the engine's Chartboost bridge (com.wenbin.ChartboostX.ChartboostXBridge): logs each call. */
package com.wenbin.ChartboostX;

import android.app.Activity;
import android.util.Log;

public class ChartboostXBridge {
	private static final String TAG = "ChartboostXBridge";

	public static void initChartboostXBridge(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "init appId=" + appId);
	}

	public static void startSession() {
		Log.i(TAG, "startSession");
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static boolean onBackPressed() {
		Log.i(TAG, "onBackPressed");
		return false;
	}
}
