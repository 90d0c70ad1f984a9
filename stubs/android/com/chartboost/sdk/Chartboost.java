/* Stand-in for the Chartboost ad SDK: caches an interstitial per location when the device is online
 * and an ad is to be had (a test's own call may say there is none), and shows it as a plain
 * full-screen ad that a person closes; each step is told to the delegate on the main thread. */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final String DEFAULT = "Default";
	private static final Chartboost shared = new Chartboost();
	private static boolean fill = true;
	private final Set<String> cached = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private ChartboostDelegate delegate;
	private Dialog shown;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public static void setFill(boolean hasAds) {
		fill = hasAds;
	}

	/**
	 * appId and appSignature are only logged, never checked, whereas the SDK uses them to identify
	 * the app to its servers.
	 */
	public void onCreate(Activity a, String appId, String appSignature, ChartboostDelegate d) {
		activity = a;
		delegate = d;
		cached.clear();
		Log.i(TAG, "onCreate " + appId);
	}

	public void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	/**
	 * This only logs, whereas the SDK reports the session to its servers here.
	 */
	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void onStart(Activity a) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity a) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity a) {
		Log.i(TAG, "onDestroy");
		if (shown != null)
			shown.dismiss();
	}

	/** Back closes an interstitial that is shown. */
	public boolean onBackPressed() {
		if (shown == null || !shown.isShowing())
			return false;
		shown.cancel();
		return true;
	}

	private boolean load(String location) {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return fill && info != null && info.isConnected();
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT);
	}

	public void cacheInterstitial(final String location) {
		handler.post(new Runnable() {
			public void run() {
				if (delegate != null && !delegate.shouldRequestInterstitial(location))
					return;
				if (load(location)) {
					cached.add(location);
					if (delegate != null)
						delegate.didCacheInterstitial(location);
				} else if (delegate != null)
					delegate.didFailToLoadInterstitial(location);
			}
		});
	}

	public void showInterstitial() {
		showInterstitial(DEFAULT);
	}

	public void showInterstitial(final String location) {
		handler.post(new Runnable() {
			public void run() {
				if (!cached.remove(location) && !load(location)) {
					if (delegate != null)
						delegate.didFailToLoadInterstitial(location);
					return;
				}
				if (delegate != null && !delegate.shouldDisplayInterstitial(location))
					return;
				show(location);
			}
		});
	}

	private void show(final String location) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Button close = new Button(activity);
		close.setText("Chartboost ad - close");
		close.setOnClickListener(v -> {
			if (delegate != null)
				delegate.didCloseInterstitial(location);
			dialog.dismiss();
		});
		dialog.setContentView(close);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				shown = null;
				if (delegate != null)
					delegate.didDismissInterstitial(location);
			}
		});
		shown = dialog;
		dialog.show();
		if (delegate != null)
			delegate.didShowInterstitial(location);
	}
}
