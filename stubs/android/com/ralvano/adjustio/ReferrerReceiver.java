/* Stand-in for the Adjust SDK's install referrer receiver: logs the referrer it is handed. */
package com.ralvano.adjustio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("referrer " + intent.getStringExtra("referrer"));
	}
}
