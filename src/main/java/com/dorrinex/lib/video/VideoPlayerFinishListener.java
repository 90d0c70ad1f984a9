package com.dorrinex.lib.video;

/**
 * Callback run by VideoPlayerManager.stopVideo once the overlay is removed, whether the video
 * ended or was tapped away.
 */
public interface VideoPlayerFinishListener {
	/**
	 * This function will be called when the video is finished.
	 */
	public void videoPlayerFinish();
}
