/*
 * Broadcast receiver that rereads connectivity through the shared NetworkManager each time it
 * fires, and does nothing before NetworkManager.init has run.
 */
package com.dorrinex.lib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(NetworkManager.isInitialized())
        {
        	try {
				NetworkManager.getNetworkManager().update();
			} catch (NetworkManagerNotInitializedException e) {
				e.printStackTrace();
			}
        }
    }
}
