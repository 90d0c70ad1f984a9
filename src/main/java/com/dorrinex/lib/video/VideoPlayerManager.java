package com.dorrinex.lib.video;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorrinex.lib.R;

/**
 * Process-wide singleton that lays a full-screen video overlay on top of the activity's decor
 * view.
 */
public class VideoPlayerManager {

	protected Activity _activity;
	protected VideoView _videoView;
	protected RelativeLayout _videoLayout;
	protected Typeface _typeface;
	protected VideoPlayerFinishListener _videoPlayerFinishListener;

	protected static VideoPlayerManager s_videoPlayerManager;

	/**
	 * Constructor
	 * 
	 * @param activity The current activity.
	 * @param typeFace Optional. Will use this typeFace in case of a TextView.
	 */
	protected VideoPlayerManager(Activity activity, Typeface typeFace) {
		_activity = activity;
		_typeface = typeFace;
	}

	/**
	 * Get the VideoPlayerManager instance.
	 * 
	 * @return a VideoPlayerManager if it has been initialized.
	 * @throws VideoPlayerManagerNotInitializedException if the VideoPlayerManager has not been init.
	 */
	public static VideoPlayerManager getManager() throws VideoPlayerManagerNotInitializedException {
		// init must run first; there is no lazy creation here.
		if (s_videoPlayerManager == null)
			throw new VideoPlayerManagerNotInitializedException(
					"VideoPlayerManager has not been initilized");

		return s_videoPlayerManager;
	}

	/**
	 * Init the VideoPlayerManager instance.
	 * 
	 * @param activity The current Activity.
	 * @return <code>true</code> if the instance has been created.
	 */
	public static boolean init(Activity activity, Typeface typeFace) {
		// Only the first call creates the instance; later calls hand it the calling activity, so
		// videos play in the current window, keep the first typeface and return false.
		if (s_videoPlayerManager == null) {
			s_videoPlayerManager = new VideoPlayerManager(activity, typeFace);

			return true;
		}
		s_videoPlayerManager._activity = activity;

		return false;
	}

	/**
	 * This function displays a video over another.
	 * 
	 * @param videoPath the path of the video.
	 * @param text the text below the video.
	 * @param listener the listener.
	 */
	public void playVideo(String videoPath, String text,
			VideoPlayerFinishListener listener) {
		_videoPlayerFinishListener = listener;

		ViewGroup rootView = (ViewGroup) (_activity.getWindow().getDecorView()
				.getRootView());

		LayoutInflater inflater = _activity.getLayoutInflater();
		// Inflated with no parent, so the layout params are supplied in addView below.
		_videoLayout = (RelativeLayout) inflater.inflate(R.layout.video_player,
				null);
		// Added at the last index so it draws above the existing content.
		rootView.addView(_videoLayout, rootView.getChildCount(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Looked up through the activity after the overlay is attached, so the ids must exist only
		// in the overlay layout or the first match is returned.
		_videoView = (VideoView) _activity
				.findViewById(R.id.videoPlayerVideoView);
		_videoView.setVideoURI(Uri.parse("android.resource://" + videoPath));
		_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion and a tap on the overlay share one teardown path.
				stopVideo(); 
			}
		});
		_videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopVideo(); 
			}
		});
		// The VideoView is a SurfaceView, whose surface is drawn beneath the window unless placed
		// on top.
		_videoView.setZOrderOnTop(true);
		_videoView.start();

		TextView captionView = (TextView) _activity
				.findViewById(R.id.videoPlayerTextView);
		captionView.setText(text);
		if (_typeface != null)
			captionView.setTypeface(_typeface);
		// Raised after the video is set on top so the caption stays in front within the layout.
		captionView.bringToFront();
		
	}

	/**
	 * If the video is not finished, this function allows to stop the video.
	 */
	public void stopVideo() {
		// Each part is nulled after cleanup, so repeated calls do nothing and notify at most once.
		if (_videoView != null) {
			_videoView.stopPlayback();

			_videoView = null;
		}

		if (_videoLayout != null) {
			ViewGroup rootView = (ViewGroup) (_activity.getWindow().getDecorView()
					.getRootView());

			rootView.removeView(_videoLayout);
			_videoLayout = null;
		}
		if(_videoPlayerFinishListener != null) {
			// Cleared before the call, so a listener that starts a new video in its callback
			// keeps the new video's listener.
			VideoPlayerFinishListener listener = _videoPlayerFinishListener;
			_videoPlayerFinishListener = null;
			listener.videoPlayerFinish();
		}
		
	}

}
