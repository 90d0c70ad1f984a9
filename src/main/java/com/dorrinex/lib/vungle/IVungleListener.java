package com.dorrinex.lib.vungle;

/**
 * Client-facing callbacks for the incentivised video flow.
 */
public interface IVungleListener {
	/**
	 * This function will be called when there is no video available at that time.
	 */
	public void onNoVideoAvailable();

	/**
	 * This function will be called when the clients sees the ads.
	 */
	public void onVideoStart();

	/**
	 * This function will be called when the video is finished.
	 */
	public void onVideoEnd();

	/**
	 * This function will be called when the client has watch the ads.<br>
	 * 
	 * @param watched <code>true</code> the user watched the video for the minimum required time to get a compensation.
	 */
	public void onVideoWatched(boolean watched);
}
