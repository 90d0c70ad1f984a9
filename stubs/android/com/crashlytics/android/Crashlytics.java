/* Stand-in for the crash report SDK (com.crashlytics.android.Crashlytics): logs that it started. */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
	public static void start(Context context) {
		Log.i("Crashlytics", "start " + context.getPackageName());
	}
}
