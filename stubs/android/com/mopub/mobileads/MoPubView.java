/* Stand-in for the MoPub banner view: loads from MoPubAds on the main thread and shows a plain
 * "Ad" text; a tap reports a click. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Extends TextView here, while the real MoPubView is a FrameLayout that holds the ad's own view.
 */
public class MoPubView extends TextView {
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener listener;
	private String adUnitId;
	private String keywords;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(30, 60, 120));
		setTextColor(Color.WHITE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a tap is reported here; onBannerExpanded and onBannerCollapsed are never
				// called, unlike the real SDK.
				if (listener != null && getText().length() > 0)
					listener.onBannerClicked(MoPubView.this);
			}
		});
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void loadAd() {
		Log.i("MoPub", "banner load " + adUnitId + " keywords=" + keywords);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null)
					return;
				MoPubErrorCode error = MoPubAds.load(getContext());
				if (error == null) {
					setText("Ad");
					listener.onBannerLoaded(MoPubView.this);
				} else
					listener.onBannerFailed(MoPubView.this, error);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		setText("");
	}
}
