/*
 * Callback fired whenever NetworkManager may have changed its connectivity or reachability flags.
 */
package com.dorrinex.lib.network;

public interface NetworkManagerListener {
	public void networkStatusUpdated();
}
