/*
 * Handles native requests about push and local notifications. Remote registration goes through
 * GCMRegistrar with the sender id given at construction. An existing registration id is sent to
 * native code at once through the static setRegistrationId; otherwise registration is requested.
 * Local notifications reuse one service intent, filled with message, title, delay and provenance,
 * and started as a service. Launch provenance comes from the saved bundle passed to the
 * constructor.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKNotitificationReceiver extends NDKReceiver
{
	protected String			_senderId;
	protected Intent			_notificationIntent;
	protected Bundle			_extras;
	protected Activity			_activity;

	public NDKNotitificationReceiver(Activity aActivity, Intent appIntent, Bundle savedInstanceState, String senderId)
	{
		_activity  = aActivity;
		_notificationIntent = appIntent;
		_extras    = savedInstanceState;
		_senderId  = senderId;
	}

	public void registerForRemoteNotifications(JSONObject aJSON)
	{
		try
		{
			// If the device check throws for any reason, the call ends silently with no reply.
			GCMRegistrar.checkDevice(_activity);
		}
		
		catch(Exception e)
		{
			return;
		}

		String regId = GCMRegistrar.getRegistrationId(_activity);
		// An empty id means no registration is stored yet, so registration is requested and no
		// token is sent from here in that case.
		if (regId.equals(""))
		{
			GCMRegistrar.register(_activity, _senderId);
		}
		else
		{
			setRegistrationId(regId);
		}
	}

	public void unregisterForRemoteNotification(JSONObject aJSON)
	{
		try
		{
			GCMRegistrar.checkDevice(_activity);
		}
		
		catch(Exception e)
		{
			return;
		}

		// Only a registered device is unregistered; otherwise the call does nothing.
		String regId = GCMRegistrar.getRegistrationId(_activity);
		if (!regId.equals(""))
		{
			GCMRegistrar.unregister(_activity);
		}
	}

	public void sendLocalNotification(JSONObject aJSON)
	{
		try
		{
			// A missing key throws JSONException, which skips the remaining extras, but the
			// service is still started with whatever the reused intent already held.
			_notificationIntent.putExtra("message", aJSON.getString("message"));
			_notificationIntent.putExtra("title", aJSON.getString("title"));
			// The timestamp is read as seconds: "1700000100" gives 1700000100000 ms, and with a
			// current time of 1700000000000 ms the delay is 100000 ms. A past timestamp gives a
			// negative value.
			long timeout = Long.parseLong(aJSON.getString("timestamp")) * 1000 - System.currentTimeMillis();
			_notificationIntent.putExtra("time", timeout);
			JSONObject userInfos = aJSON.getJSONObject("userInfos");

			if (userInfos.has("notificationId"))
			{
				String notificationId = userInfos.getString("notificationId");
				if (notificationId != null)
				{
					_notificationIntent.putExtra("provenance", notificationId);
				}
			}
			// The intent is reused, so a notification without an id drops the earlier provenance.
			else _notificationIntent.removeExtra("provenance");
    	}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		_activity.startService(_notificationIntent);
	}

	public void handleLaunchNotificationInfos(JSONObject aJSON)
	{
		// Without saved extras or a non-null provenance entry, the launch is reported as coming
		// from the application icon.
		String provenance = "applicationIcon";
		if (_extras != null)
		{
			if (_extras.containsKey("provenance"))
			{
				String savedProvenance = _extras.getString("provenance");
				
				if (savedProvenance != null)
				{
					provenance = savedProvenance;
				}
			}
		}

		try
		{
			aJSON.put("source", provenance);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		AndroidNDKHelper.SendMessageWithParameters(kAFNotificationSendNotificationProvenance, aJSON);
	}

	static final String   kAFNotificationSendNotificationProvenance = "AFNotification::sendNotificationProvenance";
	static final String   kAFNotificationSendRemoteNotificationToken = "AFNotification::sendRemoteNotificationToken";

	/**
	 * Static and shared by all instances, so setRegistrationId can be called without a receiver.
	 */
	protected static String       _regId = "";

	public static void setRegistrationId(String regId)
	{
		_regId = regId;

		JSONObject params = new JSONObject();
		try
		{
			params.put("token", _regId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters(kAFNotificationSendRemoteNotificationToken, params);
	}
}
