/*
 * Handles a tap on a banner view. Each tap posts a click report to the ad server's /click endpoint
 * with the cid, slotId and auid values, optionally posts to a separate count url, and opens the
 * click url in a browser. Both POST requests are built once in the constructor and sent again on
 * every tap through one shared HTTP client.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorrinex.lib.adserver.DorrinexAdServer;
import com.dorrinex.lib.util.AdServerConsts;
import com.dorrinex.lib.util.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class AdBannerClickHandler implements OnClickListener {

	private String clickUrl;
	private HttpClient httpClient;
	private HttpPost clickPost;
	private HttpPost clickCountPost;
	private List<NameValuePair> params;
	private Activity _context;
	UrlEncodedFormEntity encodedEntity;

	/**
	 * clickCountUrl must not be null, since it is compared with equals; the literal "null" or an
	 * empty string means no count request.
	 */
	public AdBannerClickHandler(Activity context, String clickUrl, String cid,
			String slotId, String clickCountUrl) {

		_context = context;
		this.clickUrl = clickUrl;

		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				NetworkState.getUserAgent(_context));

		clickPost = new HttpPost(AdServerConsts.baseURI() + "/click");

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("slotId", slotId));
		params.add(new BasicNameValuePair("auid", AdServerConsts.AUID));

		try {
			// If encoding fails, the error is logged and clickPost is still sent, only without a
			// body.
			encodedEntity = new UrlEncodedFormEntity(params);
			clickPost.setEntity(encodedEntity);

		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(DorrinexAdServer.TAG, e.getMessage());
		}

		clickCountPost = null;
		if (!clickCountUrl.equals("null") && !clickCountUrl.equals("")) {
			clickCountPost = new HttpPost(clickCountUrl);
		}
	}

	@Override
	public void onClick(View v) {

		// The reports go out on their own thread, since the network may not be used from the UI
		// thread; a failure is logged, and the browser is opened all the same.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Each answer is read out so that the client's connection is free for the next request.
					EntityUtils.consumeQuietly(httpClient.execute(clickPost).getEntity());
					if (clickCountPost != null)
						EntityUtils.consumeQuietly(httpClient.execute(clickCountPost).getEntity());

				} catch (Exception e) {
					if (e != null && e.getMessage() != null)
						Log.e(DorrinexAdServer.TAG, e.getMessage());
				}
			}
		}).start();

		// The literal string "null" or an empty clickUrl means no landing page: the reports still
		// go out, but no browser opens.
		if (!clickUrl.equals("null") && !clickUrl.equals("")) {
			
			// Default to http when the url has no scheme
			if (!clickUrl.startsWith("http:") && !clickUrl.startsWith("https:"))
				clickUrl = "http:" + clickUrl;
			
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(clickUrl));
			_context.startActivity(browserIntent);
		}
	}
}
