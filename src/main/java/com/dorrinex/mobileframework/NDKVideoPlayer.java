/*
 * Bridges native-side video requests to VideoPlayerManager: the constructor initializes the
 * manager with the activity and typeface, then playVideo reads a path and caption from JSON and
 * starts playback, reporting the end back through AndroidNDKHelper.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.graphics.Typeface;

import com.dorrinex.lib.video.VideoPlayerFinishListener;
import com.dorrinex.lib.video.VideoPlayerManager;
import com.dorrinex.lib.video.VideoPlayerManagerNotInitializedException;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKVideoPlayer extends NDKReceiver
{	
	protected Activity _activity = null;

	public NDKVideoPlayer(Activity activity, Typeface tf)
	{
		_activity = activity;
		VideoPlayerManager.init(activity, tf);
	}	

	public void playVideo(JSONObject params)
	{
		if (params.has("videoPath"))
		{
			String videoPath = "";
			String text = "";
			try {
				videoPath = params.getString("videoPath");
				
				// Read after videoPath, so a missing "text" key throws only here, keeping the path
				// and leaving the caption empty.
				text = params.getString("text");
			} catch (JSONException e) {}
			try {
				VideoPlayerManager.getManager().playVideo(videoPath, text, new VideoPlayerFinishListener() {
					@Override
					public void videoPlayerFinish() {
						// Fires on completion with no parameters, so native code only learns that
						// playback ended.
						AndroidNDKHelper.SendMessageWithParameters("AFVideoPlayer::videoFinished", null);
					}
				});
			} catch (VideoPlayerManagerNotInitializedException e) {
				// If the manager is not initialized, only a stack trace is printed and no finish
				// message is ever sent.
				e.printStackTrace();
			}
		}
	}
}
