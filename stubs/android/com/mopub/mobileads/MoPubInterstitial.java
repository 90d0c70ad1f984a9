/* Stand-in for the MoPub full-screen ad: loads from MoPubAds on the main thread, shows a plain
 * full-screen "Ad" screen that a person closes, and reports each step to its listener. */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Activity activity;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private String keywords;
	private boolean ready;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void load() {
		// Keywords are only logged here; the real SDK sends them with the ad request.
		Log.i("MoPub", "interstitial load " + adUnitId + " keywords=" + keywords);
		handler.post(new Runnable() {
			@Override
			public void run() {
				MoPubErrorCode error = MoPubAds.load(activity);
				ready = error == null;
				if (listener == null)
					return;
				if (ready)
					listener.onInterstitialLoaded(MoPubInterstitial.this);
				else
					listener.onInterstitialFailed(MoPubInterstitial.this, error);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public boolean show() {
		if (!ready)
			return false;
		ready = false;
		// A plain screen stands for the ad, and onInterstitialClicked is never called here, unlike
		// the real SDK.
		Dialog dialog = MoPubAds.screen(activity, "Ad - close");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
		dialog.show();
		listener.onInterstitialShown(this);
		return true;
	}

	public void destroy() {
		ready = false;
		listener = null;
	}
}
