package com.dorrinex.lib.source;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.insights.DorrinexInsightManager;
import com.facebook.Settings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Tracks where a launch came from: a one-off Facebook install publish, the launch source on each
 * start, and the install referrer once.
 */
public class DorrinexSourceTracker implements ISourceTracker {
	protected Activity m_activity;
	protected SharedPreferences m_prefs;
	protected String m_versionName;
	protected String m_appId;
	protected String m_facebookId;
	protected boolean m_facebookTrack;

	public DorrinexSourceTracker(Activity activity, SharedPreferences prefs,
			String appId, String versionName, String facebookId) {
		m_facebookTrack = false;
		m_activity = activity;
		m_prefs = prefs;
		m_appId = appId;
		m_versionName = versionName;
		m_facebookId = facebookId;

		// The stored flag keeps the Facebook install publish to one time per preferences store.
		m_facebookTrack = m_prefs.getBoolean("facebookTrack", false);
	}

	public void onCreate() {
		if (!m_facebookTrack) {
			Settings.publishInstallAsync(m_activity, m_facebookId);
			m_facebookTrack = true;
			SharedPreferences.Editor editor = m_prefs.edit();
			editor.putBoolean("facebookTrack", m_facebookTrack);
			// The flag is committed right after the asynchronous publish is started, so a publish
			// that fails is not retried.
			editor.commit();
		}

	}

	public void onStart() {
		String source = null;
		// Source passed through the intent extras, or the default icon launch source
		Bundle extras = m_activity.getIntent().getExtras();
		if (extras != null) {
			source = extras.getString("provenance");
		}
		if(source == null)
		{
			// Default used when the launch intent has no "provenance" extra.
			source = "utm_source=application&utm_medium=icon&utm_campaign=icon";
		}
		
		// We track the connection, with eventual utm
		DorrinexInsightManager.trackConnection(source, m_versionName);
		
		//If no custom url tracked
		boolean trackCustomUrlResult = trackCustomURL();
		// A source found in a custom URL replaces the intent source for trackSource, though
		// trackConnection has already used the intent source.
		if( !trackCustomUrlResult )
		{
			DorrinexInsightManager.trackSource(source);
		}
		
		// Track the install referrer only once
		boolean installTracked = m_prefs.getBoolean("DorrinexInstallTracked", false);
		if(!installTracked)
		{
			String installUTM = m_prefs.getString("DorrinexReferrer", "none");
			// "none" is the marker for a missing referrer. The flag stays false until a referrer
			// is stored, so the check runs again on every start.
			if(!installUTM.equals("none"))
			{
				DorrinexInsightManager.trackInstall(installUTM);
				m_prefs.edit().putBoolean("DorrinexInstallTracked", true).commit();
			}
		}
	}

	
	/**
	 * Returns true only when a source was tracked from the intent's data URI.
	 */
	protected boolean trackCustomURL()
	{
		// In case of landing from Facebook link, we will have an url looking like this :
		// fb1111111://authorize/#target_url=...
		// We first extract the original url
		Uri uri = m_activity.getIntent().getData();
		if (uri != null) {
			String frag = uri.getEncodedFragment();
			if (uri.getScheme() != null
					&& uri.getScheme().equals("fb" + m_appId)) {
				
				// We extract the parameters
				String[] splits = frag.split("&");
				String target_url = "";
				for (String data : splits) {
					// If no part contains "target_url", the loop leaves the last part in place.
					target_url = data;
					if (target_url.contains("target_url"))
						break;

				}

				// Throws ArrayIndexOutOfBoundsException when the part has no '='. Only the text
				// between the first and second '=' is kept.
				String fb_url = target_url.split("=")[1];
				fb_url = Uri.decode(fb_url);

				try {
					// Once we got the url decoded, we use the URLEncodedUtils to extract the url_parameters
					List<NameValuePair> params = URLEncodedUtils.parse(
							new URI(fb_url), "UTF-8");

					String utm_source = "facebook";
					String utm_medium = "";
					String utm_campaign = "";

					// We map the medium to fb_source
					for (NameValuePair param : params) {
						if (param.getName().equals("fb_source"))
							utm_medium = param.getValue();
					}
					// we map the campaign to ref if exists, or the medium otherwise
					for (NameValuePair param : params) {
						// A later "ref" overrides an earlier one. With no "ref" present, the
						// campaign stays empty and is not set to the medium.
						if (param.getName().equals("ref")) {
							if (param.getValue() != null)
								utm_campaign = param.getValue();
							else
								utm_campaign = utm_medium;
						}
					}

					// We track the source
					DorrinexInsightManager.trackSource("utm_source="+utm_source+"&utm_medium="+utm_medium+"&utm_campaign="+utm_campaign);
					
					return true;
				} catch (URISyntaxException e) {
					Log.e("Dorrinex", "Parsing error");
					return false;
				}
			} 
			// If utm_source is present in the custom url
			else if (uri.toString().contains("utm_source")) {
				// Everything after the first '?' is sent unchanged as the source. A URI with no
				// '?' falls through and returns false.
				String[] splits = uri.toString().split("\\?");
				if(splits.length >1)
				{
					String utm = splits[1];
					DorrinexInsightManager.trackSource(utm);
					return true;
				}
				
			}
			else
			{
				return false;
			}			
		}
		
		return false;
	}
}
