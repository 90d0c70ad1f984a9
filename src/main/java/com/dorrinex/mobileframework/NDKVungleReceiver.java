/*
 * Connects native calls to a Vungle wrapper. The constructor builds DorrinexVungle with this
 * object as its IVungleListener. Native requests to play an ad or query availability are forwarded
 * to the wrapper, while onPause/onResume relay activity lifecycle. Wrapper events come back
 * through the listener methods and are sent to native code as messages named by the constants
 * below. Availability reaches one callback name from two paths: the explicit query and the
 * no-video event.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.vungle.DorrinexVungle;
import com.dorrinex.lib.vungle.IVungleListener;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKVungleReceiver extends NDKReceiver implements IVungleListener
{
	/**
	 * Message names sent through AndroidNDKHelper; native handlers receive events under these
	 * exact strings.
	 */
	private static String kAFVungleManagerOnVideoStartCallback = "AFVungleManager::onVideoStartCallback";
	private static String kAFVungleManagerOnVideoEndCallback = "AFVungleManager::onVideoEndCallback";
	private static String kAFVungleManagerOnVideoWatchedCallback = "AFVungleManager::onVideoWatchedCallback";
	private static String kAFVungleManagerOnVideoAvailableCallback = "AFVungleManager::onVideoAvailableCallback";
	private static String kNDKVungleLogTag = "NDKVungle";

	private Activity _activity;
	private DorrinexVungle _dorrinexVungle;
	
	public NDKVungleReceiver(Activity activity)
	{
		_activity = activity;
		_dorrinexVungle = new DorrinexVungle(_activity, "YOUR_VUNGLE_APP_ID", this);
	}
	
	public void startWithPubAppID(JSONObject params)
	{
		//Init made in the constructor
	}
	
	public void playIncentivizedAd(JSONObject params)
	{
		// Null checks keep these forwards harmless if the wrapper is absent.
		if (_dorrinexVungle != null) _dorrinexVungle.getVideo();
	}

	public void onPause()
	{
		if (_dorrinexVungle != null) _dorrinexVungle.onPause();
	}

	public void onResume()
	{
		if (_dorrinexVungle != null) _dorrinexVungle.onResume();
	}

	public void adIsAvailable(JSONObject params)
	{
		try
		{
			// Writes into the caller's own params object, so any keys the caller sent are returned
			// alongside "success".
			params.put("success", _dorrinexVungle.isVideoAvailable());
			AndroidNDKHelper.SendMessageWithParameters(kAFVungleManagerOnVideoAvailableCallback, params);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKVungleLogTag, "", e);
		}
	}

	@Override
	public void onVideoStart() {
		AndroidNDKHelper.SendMessageWithParameters(kAFVungleManagerOnVideoStartCallback, null);
	}

	@Override
	public void onVideoEnd() {
		AndroidNDKHelper.SendMessageWithParameters(kAFVungleManagerOnVideoEndCallback, null);
	}

	@Override
	public void onVideoWatched(boolean fullyWatched) {
		try
		{
			JSONObject params = new JSONObject();
			// Passes the wrapper's fullyWatched flag through as "success", so native code can tell
			// a completed view from a partial one.
			params.put("success", fullyWatched);
			AndroidNDKHelper.SendMessageWithParameters(kAFVungleManagerOnVideoWatchedCallback, params);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKVungleLogTag, "", e);
		}
	}

	@Override
	public void onNoVideoAvailable() {
		try
		{
			JSONObject params = new JSONObject();
			// Reuses the availability callback with success false, so native code handles this the
			// same as a negative adIsAvailable reply.
			params.put("success", false);
			AndroidNDKHelper.SendMessageWithParameters(kAFVungleManagerOnVideoAvailableCallback, params);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKVungleLogTag, "", e);
		}
	}
}
