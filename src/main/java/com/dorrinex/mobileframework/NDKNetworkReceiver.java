/*
 * Answers native queries about connectivity and opens URLs in a browser. The constructor
 * initializes NetworkManager with the activity and subscribes to status changes, so each change
 * pushes an update to the default callback. update adds six connection and reachability flags to
 * the request and replies on the caller's connectorCallback when one is given.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrinex.lib.network.NetworkManager;
import com.dorrinex.lib.network.NetworkManagerListener;
import com.dorrinex.lib.network.NetworkManagerNotInitializedException;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKNetworkReceiver extends NDKReceiver implements NetworkManagerListener
{
	public NDKNetworkReceiver(Activity aActivity)
	{
		super();

		NetworkManager.init(aActivity);
		_activity = aActivity;

		try
		{
			NetworkManager.getNetworkManager().addListener(this);
		}
		catch (NetworkManagerNotInitializedException e)
		{
			e.printStackTrace();
		}
	}

	public void update(JSONObject aJSON)
	{
		if (aJSON == null)
		{
			aJSON = new JSONObject();
		}
		String callback = null;
		try
		{
			// A missing connectorCallback leaves callback null, which selects the default callback
			// name below.
			callback = aJSON.getString("connectorCallback");
		}
		catch (JSONException e)
		{
		}

		// If the manager is not initialized or a put fails, the flags written so far are kept and
		// the reply is still sent.
		try
		{
			NetworkManager manager = NetworkManager.getNetworkManager();
			aJSON.put("isConnectedToNetwork", manager.isConnectedToNetwork());
			aJSON.put("isConnectedToNetworkViaWIFI", manager.isConnectedToNetworkViaWIFI());
			aJSON.put("isConnectedToNetworkViaWWAN", manager.isConnectedToNetworkViaWWAN());

			aJSON.put("canReachGoogleHost", manager.canReachGoogleHost());
			aJSON.put("canReachDorrinexWebServiceHost", manager.canReachDorrinexWebServiceHost());
			aJSON.put("canReachFacebookHost", manager.canReachFacebookHost());
		}
		catch (NetworkManagerNotInitializedException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		if (callback == null)
		{
			callback = "AFNetworkManager::updateCallback";
		}

		AndroidNDKHelper.SendMessageWithParameters(callback, aJSON);
	}

	public void openURL(JSONObject aJSON)
	{
		if (aJSON != null)
		{
			String url;
			
			try
			{
				url = aJSON.getString("url");
			}
			catch (Exception e)
			{
				// A request without a url string opens nothing.
				return;
			}
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			_activity.startActivity(browserIntent);
		}
	}

	@Override
	public void networkStatusUpdated()
	{
		this.update(null);
	}

	/**
	 * Static, so each new receiver replaces the activity that openURL uses for every instance.
	 */
	private static Activity _activity = null;

}
