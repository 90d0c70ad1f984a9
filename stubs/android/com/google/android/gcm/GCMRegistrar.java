/* Stand-in for the push service's client (com.google.android.gcm.GCMRegistrar). It keeps the app's
 * registration id in the app's preferences; register and unregister hand the push service's answer
 * to the app's intent service <package>.GCMIntentService, as the service's broadcast does. */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class GCMRegistrar {
	static final String PREFS = "com.google.android.gcm";
	static final String KEY = "regId";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Empty here, while the real GCMRegistrar throws UnsupportedOperationException on a device
	 * without GCM support.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = answer(context);
		// senderIds is ignored here: a random id goes straight to the app's service, while the
		// real client asks the push service for one.
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "APA91" + UUID.randomUUID().toString().replace("-", ""));
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = answer(context);
		intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, context.getPackageName());
		context.startService(intent);
	}

	private static Intent answer(Context context) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setComponent(new ComponentName(context, context.getPackageName() + ".GCMIntentService"));
		return intent;
	}

	public static void onDestroy(Context context) {
	}
}
