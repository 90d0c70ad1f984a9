/* Stand-in for the ad banner SDK (com.google.ads.AddActivity): records its settings and logs the request. */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class AddActivity {
	private static final String TAG = "AddActivity";
	private static AddActivity instance;
	private String appId;
	private boolean statusBarVisible;

	public static AddActivity getInstance(Activity activity) {
		if (instance == null)
			instance = new AddActivity();
		return instance;
	}

	public void isStatusBarVisible(boolean visible) {
		statusBarVisible = visible;
	}

	public void setappId(String id) {
		appId = id;
	}

	public void sendRequest(int position) {
		Log.i(TAG, "sendRequest appId=" + appId + " position=" + position + " statusBar=" + statusBarVisible);
	}
}
