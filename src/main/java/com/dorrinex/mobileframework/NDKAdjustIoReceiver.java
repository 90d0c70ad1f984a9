/*
 * Forwards event and revenue tracking requests to the static AdjustIo API. Each method turns the
 * optional "parameters" object into a string-to-string map before the call, and returns without
 * tracking when params is null.
 */
package com.dorrinex.mobileframework;

import com.ralvano.adjustio.AdjustIo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class NDKAdjustIoReceiver extends NDKReceiver
{
	public void trackEvent(JSONObject params)
	{
		if (params != null)
		{
			// optString yields an empty string when the key is missing, so an event without a
			// name is not tracked.
			String event = params.optString("event");
			if (event.length() > 0)
			{
				JSONObject parametersJSON = params.optJSONObject("parameters");
				// A missing "parameters" object tracks the event without parameters.
				if (parametersJSON == null) parametersJSON = new JSONObject();
				Iterator<?> keyItr = parametersJSON.keys();
				HashMap<String, String> parameters = new HashMap<String, String>();
				while(keyItr.hasNext())
				{
					String key = (String) keyItr.next();
					// optString turns every value into text, so {"level":3} becomes the entry
					// "level" -> "3".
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
			// optDouble yields NaN for a missing or non-numeric "revenue", and the NaN test then
			// skips tracking; unlike trackEvent, an empty "event" is still passed along with the
			// revenue.
			double revenue = params.optDouble("revenue");
			if (!Double.isNaN(revenue))
			{
				String event = params.optString("event");
				JSONObject parametersJSON = params.optJSONObject("parameters");
				if (parametersJSON == null) parametersJSON = new JSONObject();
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
