package com.dorrinex.lib.vungle;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.VungleConsts;
import com.vungle.sdk.VunglePub;

/**
 * A wrapper of VunglePub.
 */
public class DorrinexVungle {
	/**
	 * Set in initialize; getVideo checks for null because the SDK may call back before assignment
	 * completes.
	 */
	private VungleListenerWrapper _listenerWrapper;

	/**
	 * Constructor.
	 * @param activity The associated Activity to control the vungle lifecycle.
	 * @param appId The vungle appId.
	 * @param listener Will alert the client when a video has started / finished...
	 * @param architecture Dev / Preprod / Prod.
	 */
	public DorrinexVungle(Activity activity, String appId, IVungleListener listener, VungleConsts.VArchitecture architecture) {
		initialize(activity, appId, listener, architecture);
	}

	/**
	 * Constructor.<br>
	 * Calls the complex constructor with the Prod architecture.
	 * @param activity The associated Activity to control the vungle lifecycle.
	 * @param appId The vungle appId.
	 * @param listener Will alert the client when a video has started / finished...
	 */
	public DorrinexVungle(Activity activity, String appId, IVungleListener listener) {
		initialize(activity, appId, listener, VungleConsts.VArchitecture.PROD);
	}

	/**
	 * Displays a video if available.
	 */
	public void getVideo() {
		// Any SDK exception is logged and swallowed, so the caller gets no callback on that path.
		try {
			if(VungleConsts.debug())
				Log.d(VungleConsts.TAG, "getVideo - START");
			
			// When no video is ready the client is told through the same listener as the SDK's own
			// event.
			boolean videoAvailable = VunglePub.isVideoAvailable(true);
			if(videoAvailable)
				VunglePub.displayIncentivizedAdvert(true);
			else if(_listenerWrapper != null)
				_listenerWrapper.onNoVideoAvailable();
		} catch (Exception e) {
			Log.e("VUNGLE", "", e);
		}
	}

	/**
	 * Use this function onPause.
	 */
	public void onPause() {
		VunglePub.onPause();
	}

	/**
	 * Use this function onResume.
	 */
	public void onResume() {
		VunglePub.onResume();
	}

	/**
	 * Checks if a Video is awailable.
	 * 
	 * @return <code>true</code> if can display a video.
	 */
	public boolean isVideoAvailable() {
		return VunglePub.isVideoAvailable(true);
	}

	private void initialize(Activity activity, String appId, IVungleListener listener, VungleConsts.VArchitecture architecture) {
		// Static, so the last instance created decides the debug logging for all of them.
		VungleConsts.ARCH = architecture;
		if(VungleConsts.debug())
			Log.d(VungleConsts.TAG, "Initialize - appId: " + appId);
		// The listener is registered after init; events fired during init do not reach it.
		VunglePub.init(activity, appId);
		_listenerWrapper = new VungleListenerWrapper(listener);
		VunglePub.setEventListener(_listenerWrapper);
	}

	/**
	 * Adapts SDK events to IVungleListener; the client listener must not be null or each event
	 * throws.
	 */
	private class VungleListenerWrapper implements VunglePub.EventListener {
		private IVungleListener _listener;

		public VungleListenerWrapper(IVungleListener listener) {
			_listener = listener;
		}

		public void onNoVideoAvailable() {
			if(VungleConsts.debug())
				Log.d(VungleConsts.TAG, "onNoVideoAvailable");
			_listener.onNoVideoAvailable();
		}

		public void onVungleAdEnd() {
			if(VungleConsts.debug())
				Log.d(VungleConsts.TAG, "onVungleAdEnd");
			_listener.onVideoEnd();
		}

		public void onVungleAdStart() {
			if(VungleConsts.debug())
				Log.d(VungleConsts.TAG, "onVungleAdStart");
			_listener.onVideoStart();
		}

		public void onVungleView(double watched, double length) {
			if(VungleConsts.debug())
				Log.d(VungleConsts.TAG, "onVungleView - watched: " + watched + ", length: " + length);
			
			// Example: 9 s watched of a 10 s video gives 0.9, compared with the threshold. A zero
			// length gives NaN or infinity; NaN fails the test and reports false.
			if(watched/length >= VungleConsts.MIN_LENGTH_TO_WATCH)
				_listener.onVideoWatched(true);
			else
				_listener.onVideoWatched(false);
		}
	}
}
