/*
 * Answers a native request for the stored install referrer. It reads the referrer string and a
 * used flag from the private InstallTracker preferences, adds both to the request JSON and sends
 * it back on the getReferrer callback, then sets the flag.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.content.SharedPreferences;

import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKInstallTrackerReceiver extends NDKReceiver
{
	public static final String	REFERRER_KEY		= "referrer";
	public static final String	USED_KEY			= "used";
	public static final String	INSTALL_TRACKER_KEY	= "InstallTracker";
	public static final String	TAG					= "NDKInstallTracker";
	
	public void getReferrer(JSONObject aJSON)
	{
		if (aJSON != null)
		{
			Activity                activity          = NDKReceiverManager.sharedManager().getActivity();
			SharedPreferences       sharedPreferences = activity.getSharedPreferences(INSTALL_TRACKER_KEY, Activity.MODE_PRIVATE);
			String                  referrer          = sharedPreferences.getString(REFERRER_KEY, null);
			boolean                 referrerUsed      = sharedPreferences.getBoolean(USED_KEY, false);
			
			try
			{
				// When no referrer is stored the value is null, and org.json put with null removes
				// the key, so the reply has no referrer field.
				aJSON.put(REFERRER_KEY, referrer);
			}
			catch (JSONException e)
			{
			}
			
			try
			{
				aJSON.put(USED_KEY, referrerUsed);
			}
			catch (JSONException e)
			{
			}
			
			// Send response
			AndroidNDKHelper.SendMessageWithParameters(kAFInstallTrackerGetReferrerCallback, aJSON);
			
			// Mark referrer as used
			SharedPreferences.Editor editor  = sharedPreferences.edit();
			// The flag is written only after the reply is sent, so that reply still carries the
			// earlier value; commit writes it synchronously.
			editor.putBoolean(USED_KEY, true);
			editor.commit();
		}
	}
	
	static final String   kAFInstallTrackerGetReferrerCallback     = "AFInstallTracker::getReferrerCallback";
}
