/* Stand-in for the Vungle video ad SDK: a plain full-screen "video ad" that plays for LENGTH seconds
 * or until a person closes it; on the way out it reports how long was watched. Whether a video is
 * available is the stand-in's own state (a test's own call may change it). */
package com.vungle.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;

public class VunglePub {
	public interface EventListener {
		void onVungleAdStart();

		void onVungleAdEnd();

		void onVungleView(double watchedSeconds, double lengthSeconds);
	}

	public static final double LENGTH = 30;
	private static final String TAG = "VunglePub";
	private static Activity activity;
	private static EventListener listener;
	private static boolean available = true;

	public static void setVideoAvailable(boolean value) {
		available = value;
	}

	public static void init(Activity a, String appId) {
		activity = a;
		Log.i(TAG, "init " + appId);
	}

	public static void setEventListener(EventListener l) {
		listener = l;
	}

	public static boolean isVideoAvailable(boolean debug) {
		return activity != null && available;
	}

	/**
	 * showClose is ignored and the close button always shows, while Vungle hides it when the
	 * argument is false.
	 */
	public static void displayIncentivizedAdvert(boolean showClose) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Button close = new Button(activity);
		close.setText("Video ad - close");
		close.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(close);
		final long start = SystemClock.uptimeMillis();
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable end = new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		};
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				handler.removeCallbacks(end);
				double watched = Math.min(LENGTH, (SystemClock.uptimeMillis() - start) / 1000.0);
				listener.onVungleView(watched, LENGTH);
				listener.onVungleAdEnd();
			}
		});
		dialog.show();
		handler.postDelayed(end, (long) (LENGTH * 1000));
		listener.onVungleAdStart();
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}
}
