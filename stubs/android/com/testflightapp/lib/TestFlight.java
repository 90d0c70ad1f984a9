/* Stand-in for the beta testing SDK (com.testflightapp.lib.TestFlight): logs the take-off. */
package com.testflightapp.lib;

import android.app.Application;
import android.util.Log;

public class TestFlight {
	public static void takeOff(Application application, String token) {
		Log.i("TestFlight", "takeOff " + token);
	}
}
