package com.dorrinex.lib.adserver.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.adserver.DorrinexAdServer;
import com.dorrinex.lib.util.AdServerConsts;

/**
 * Shows each loaded banner of one slot in the caller's ViewGroup, in place of the previous one.
 * Banners load on a background thread, so the view is changed on the UI thread.
 */
public class BannerListener {

	private final ViewGroup _bannerView;
	/**
	 * Bound to the main looper, so onBannerLoaded can be called from the loading thread.
	 */
	private final Handler _uiHandler = new Handler(Looper.getMainLooper());
	private View _current;

	public BannerListener(ViewGroup bannerView) {
		_bannerView = bannerView;
	}

	/**
	 * A new banner is being fetched; the one shown stays until it is replaced.
	 */
	public void onRefresh() {
		if (AdServerConsts.debug()) Log.d(DorrinexAdServer.TAG, "BannerListener refresh");
	}

	public void onBannerLoaded(final IBanner banner) {
		_uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The old banner leaves, with its disappear event, before the new one is added.
				if (_current != null) {
					_bannerView.removeView(_current);
					AdServerSessionEvents.onBannerDisappear();
				}
				_current = banner.getView();
				// A view can have only one parent; addView throws if it still sits in another
				// group.
				if (_current.getParent() != null) ((ViewGroup) _current.getParent()).removeView(_current);
				_bannerView.addView(_current);
				AdServerSessionEvents.onBannerLoadingSuccess();
				AdServerSessionEvents.onBannerAppear();
			}
		});
	}
}
