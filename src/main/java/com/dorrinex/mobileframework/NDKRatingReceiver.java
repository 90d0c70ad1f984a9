/*
 * Records one AppRater event for each non-null native request.
 */
package com.dorrinex.mobileframework;

import com.dorrinex.lib.util.AppRater;

import org.json.JSONObject;

public class NDKRatingReceiver extends NDKReceiver
{
	public void logEvent(JSONObject aJSON)
	{
		if (aJSON != null)
		{
			AppRater.LogEvent();
		}
	}
}
