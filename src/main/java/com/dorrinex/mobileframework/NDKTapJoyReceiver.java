/*
 * Bridges Tapjoy offers and virtual currency to native code. The constructor requests the Tapjoy
 * connection with the app id and secret key and sets itself as the earned-points notifier. The
 * other methods then work through getTapjoyConnectInstance. Native requests show the offer wall,
 * ask for the point balance or spend points. Tapjoy answers through the notifier methods, which
 * wrap each result in a new JSON object and send it to a fixed native callback name.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKTapJoyReceiver  extends NDKReceiver implements TapjoyEarnedPointsNotifier, TapjoyNotifier, TapjoySpendPointsNotifier
{
	private Activity _activity;
	private static String kNDKTapJoyLogTag = "NDKTapJoy";
	
	private static String kAFTapJoyManagerEarnedTapPointCallback  = "AFTapJoyManager::earnedTapPointsCallback";
	private static String kAFTapJoyManagerGetUpdatePointsCallback = "AFTapJoyManager::getUpdatePointsCallback";
	private static String kAFTapJoyManagerGetUpdatePointsFailedCallback = "AFTapJoyManager::getUpdatePointsFailedCallback";
	private static String kAFTapJoyManagerSpendTapPointsCallback = "AFTapJoyManager::spendTapPointsCallback";


	public NDKTapJoyReceiver(Activity aActivity, String appId, String secretKey)
	{
		// The activity is kept, but only the connection request uses it.
		_activity = aActivity;

		TapjoyConnect.requestTapjoyConnect(_activity, appId, secretKey);
	    TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
	}

	/*
	 * Show Tapjoy Offers
	 */
	public void showOffers(JSONObject aJSON)
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	/*
	 * Ask to get the Tap Points available
	 */
	public void getTapPoints(JSONObject aJSON)
	{
		// Passing this routes the answer to getUpdatePoints on success or to getUpdatePointsFailed
		// on error.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}

	/*
	 * Spend TapPoints
	 */
	public void spendTapPoints(JSONObject aJSON)
	{
		try
		{
			// A missing or non-integer points value throws here and is logged, so no spend is
			// requested and native code gets no reply.
			int points = aJSON.getInt("points");
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(points, this);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKTapJoyLogTag, "", e);
		}
	}

	/*
	 * Calls from TapJoy framework
	 */

	@Override
	public void earnedTapPoints(int amount)
	{
		// Called through the notifier set in the constructor; the amount earned is forwarded under
		// the key points.
		try
		{
		    JSONObject jsonObject = new JSONObject();
			jsonObject.put("points", amount);
			AndroidNDKHelper.SendMessageWithParameters(kAFTapJoyManagerEarnedTapPointCallback, jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKTapJoyLogTag, "", e);
		}
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal)
	{
		try
		{
		    // The reply carries the currency name and the full balance, not a change.
		    JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", currencyName);
			jsonObject.put("points", pointTotal);
			AndroidNDKHelper.SendMessageWithParameters(kAFTapJoyManagerGetUpdatePointsCallback, jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKTapJoyLogTag, "", e);
		}
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("error", error);
			AndroidNDKHelper.SendMessageWithParameters(kAFTapJoyManagerGetUpdatePointsFailedCallback, jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKTapJoyLogTag, "", e);
		}
	}

	/**
	 * Both spend outcomes use one callback and differ only in the success flag. The error text is
	 * not forwarded.
	 */
	@Override
	public void getSpendPointsResponseFailed(String error)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("success", false);
			AndroidNDKHelper.SendMessageWithParameters(kAFTapJoyManagerSpendTapPointsCallback, jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKTapJoyLogTag, "", e);
		}
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal)
	{
		// The currency name and remaining total from a successful spend are dropped; only success
		// true is sent.
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("success", true);
			AndroidNDKHelper.SendMessageWithParameters(kAFTapJoyManagerSpendTapPointsCallback, jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e(kNDKTapJoyLogTag, "", e);
		}
	}	 
}
