package com.dorrinex.mobileframework;

import com.ralvano.adjustio.AdjustIo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Bridges native tracking calls to AdjustIo; each method takes the JSON sent from native code and
 * forwards it.
 */
public class NDKAdjustIoReceiver extends NDKReceiver
{
	public void trackEvent(JSONObject params)
	{
		if (params != null)
		{
			// optString never returns null (it yields an empty string when the key is missing), so
			// this check does not catch a missing event name.
			String event = params.optString("event");
			if (event != null)
			{
				JSONObject parametersJSON = params.optJSONObject("parameters");
				// A missing "parameters" object makes optJSONObject return null, and this line
				// then throws a NullPointerException.
				Iterator<?> keyItr = parametersJSON.keys();
				HashMap<String, String> parameters = new HashMap<String, String>();
				while(keyItr.hasNext())
				{
					String key = (String) keyItr.next();
					parameters.put(key, parametersJSON.optString(key));
				}
				AdjustIo.trackEvent(event, parameters);
			}
		}
	}
	
	public void trackRevenue(JSONObject params)
	{
		if (params != null)
		{
			// optDouble returns NaN when "revenue" is missing or not numeric, so the NaN check is
			// the only guard that skips the call.
			double revenue = params.optDouble("revenue");
			if (!Double.isNaN(revenue))
			{
				String event = params.optString("event");
				JSONObject parametersJSON = params.optJSONObject("parameters");
				Iterator<?> keyItr = parametersJSON.keys();
				HashMap<String, String> parameters = new HashMap<String, String>();
				while(keyItr.hasNext())
				{
					String key = (String) keyItr.next();
					parameters.put(key, parametersJSON.optString(key));
				}
				AdjustIo.trackRevenue(revenue, event, parameters);
			}
		}
	}
}
