/*
 * Starts Fortumo payments for a host activity: construction records the activity, writes the
 * chosen architecture into the shared FortumoConsts.ARCH and enables Fortumo's payment broadcast.
 * purchase then launches DorrinexFortumoActivity with the service details as Intent extras.
 * Results come back through DorrinexFortumoStatusReceiver, which reports them to the static
 * LISTENER.
 */
package com.dorrinex.lib.fortumo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorrinex.lib.Manifest;
import com.dorrinex.lib.util.FortumoConsts;
import com.fortumo.android.Fortumo;

public class DorrinexFortumo {

	/**
	 * Shared by every instance and read by DorrinexFortumoStatusReceiver; it may stay null, in
	 * which case the receiver skips the callbacks.
	 */
	public static IFortumoListener LISTENER;
	
	private Activity _activity;
	
	public DorrinexFortumo(Activity activity) {
		initialize(activity, FortumoConsts.FArchitecture.PROD);
	}
	public DorrinexFortumo(Activity activity, FortumoConsts.FArchitecture arch) {
		initialize(activity, arch);
	}
		
	public void purchase(String serviceId, String secret) {
		purchase(serviceId, secret, null);
	}
	public void purchase(String serviceId, String secret, String message) {
		if (FortumoConsts.debug()) {
			Log.d(FortumoConsts.TAG, "Fortumo purchase - START - serviceId: " + serviceId);
		}
		
		Intent intent = new Intent(_activity.getApplicationContext(), DorrinexFortumoActivity.class);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("secret", secret);
		intent.putExtra("message", message);
		_activity.startActivity(intent);
	}
	
	private void initialize(Activity activity, FortumoConsts.FArchitecture arch) {
		_activity = activity;
		// Static, so the most recently constructed instance decides the architecture for every
		// instance.
		FortumoConsts.ARCH = arch;
		if (FortumoConsts.debug()) {
			Log.d(FortumoConsts.TAG, "Fortumo Initialization - START");
		}
		
		// Here, we provide the manifest permission for incoming payment status BroadCasts
		Fortumo.enablePaymentBroadcast(_activity.getApplicationContext(), Manifest.permission.PAYMENT_BROADCAST_PERMISSION);
		
	}
		
}
