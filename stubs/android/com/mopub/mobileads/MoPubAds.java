/* Stand-in for the MoPub ad network: whether it has an ad to give (a test's own call may change it),
 * and the plain screen an interstitial shows. */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

public class MoPubAds {
	private static boolean fill = true;

	public static void setFill(boolean hasAds) {
		fill = hasAds;
	}

	/** An ad is given when the network has one and the device is online. */
	static MoPubErrorCode load(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
			return MoPubErrorCode.NETWORK_INVALID_STATE;
		return fill ? null : MoPubErrorCode.NO_FILL;
	}

	/** A full-screen plain ad; its one button closes it. */
	static Dialog screen(Activity activity, String text) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Button close = new Button(activity);
		close.setText(text);
		close.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(close);
		return dialog;
	}
}
