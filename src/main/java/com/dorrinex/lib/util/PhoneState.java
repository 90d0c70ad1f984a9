/*
 * Reads device traits from an activity: whether the screen is wider than tall at its natural
 * rotation, the current rotation and a device identifier. isDeviceATablet measures once and caches
 * the answer in two static flags, so later calls ignore their activity argument.
 */
package com.dorrinex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

public class PhoneState {
	private static boolean _checked = false;
	private static boolean _deviceIsTablet = false;

	public static boolean isDeviceATablet(Activity activity) {
		boolean result = false;
		if (_checked) {
			result = _deviceIsTablet;
		} else {
			Display display = activity.getWindow().getWindowManager()
					.getDefaultDisplay();
			int orientation;

			orientation = PhoneState.getOrientation(activity);

			int screenWidth = 0, screenHeight = 0;

			// Rotations 0 and 2 keep the reported size, while 1 and 3 swap it back to the natural
			// rotation. For example, a display reporting 800x1280 at rotation 1 becomes 1280x800
			// and counts as a tablet. Any other value leaves both at 0, which gives false.
			switch (orientation) {
			case 0:
			case 2:
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
				break;
			case 1:
			case 3:
				screenWidth = display.getHeight();
				screenHeight = display.getWidth();
				break;
			default:
				break;
			}

			// "Tablet" here means only that the natural orientation is landscape; equal sides give
			// false.
			if (screenWidth > screenHeight) _deviceIsTablet = true;
			else _deviceIsTablet = false;

			_checked = true;
			result = _deviceIsTablet;
		}

		return result;
	}

	public static int getOrientation(final Activity activity) {
		int orientation;
		// getRotation exists from API 8 (FROYO); older systems use the deprecated getOrientation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			orientation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
		} else {
			orientation = activity.getWindowManager().getDefaultDisplay()
					.getOrientation();
		}
		return orientation;
	}

	public static String getDeviceId(final Activity activity) {
		String deviceId;

		TelephonyManager telMgr = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		deviceId = telMgr.getDeviceId();

		// When the telephony identifier is null, the Settings.Secure ANDROID_ID is used instead.
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}
