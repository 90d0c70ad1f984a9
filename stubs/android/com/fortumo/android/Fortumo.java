/* Stand-in for the Fortumo payment SDK: where its payment status broadcast goes. The stand-in
 * takes no payment; only a test's own call (setPaid) makes payments go through. */
package com.fortumo.android;

import android.content.Context;

public class Fortumo {
	public static final String ACTION_PAYMENT_STATUS = "com.fortumo.android.PAYMENT_STATUS_CHANGED";
	static String broadcastPermission;
	static boolean paid;

	public static void enablePaymentBroadcast(Context context, String permission) {
		broadcastPermission = permission;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}
}
