/* Stand-in for the SMS payment SDK's logger: writes to the log under "mpayments-android". */
package c.mpayments.android.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "mpayments-android";
	private static boolean debug;

	public static void setDebugModeEnabled(boolean enabled) {
		debug = enabled;
	}

	public static void a(String message) {
		if (debug)
			Log.v(TAG, message);
	}

	public static void a(Throwable error) {
		Log.w(TAG, error);
	}

	public static void b(String message) {
		Log.i(TAG, message);
	}

	public static void b(String message, String where) {
		Log.i(TAG, where + ": " + message);
	}

	public static void debug(String message) {
		if (debug)
			Log.d(TAG, message);
	}

	public static void debug(String message, String where) {
		if (debug)
			Log.d(TAG, where + ": " + message);
	}
}
