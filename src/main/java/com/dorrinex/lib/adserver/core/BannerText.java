/*
 * Builds a text banner: a horizontal LinearLayout holding an optional icon and a centred text,
 * coloured from the ad values. load fetches the icon, fires the impression pixel, binds an
 * AdBannerClickHandler to the whole layout and then reports success to the listener and the
 * connector. Only missing text aborts the load with a session failure event; a failed icon or
 * pixel is only logged.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrinex.lib.adserver.AdServerBannerConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.adserver.DorrinexAdServer;
import com.dorrinex.lib.util.AdServerConsts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BannerText implements IBanner {

	private LinearLayout layout;
	private Activity _context;

	public BannerText() {
		layout = null;
	}

	/**
	 * values uses the same slots as BannerBasic (0 icon url, 1 click url, 2 pixel url, 3 cid, 4
	 * click count url, 7 slot id) plus 5 background colour, 6 text colour and 8 text; "null" or
	 * empty means absent.
	 */
	@Override
	public void load(Activity context, AdServerBannerConnector connector,
			BannerListener listener, String[] values) {

		if (AdServerConsts.debug())
			Log.d(DorrinexAdServer.TAG, "Loading BannerText");

		if (layout != null)
			reset();

		_context = context;

		layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Padding is 5 raw pixels on each side, not scaled by density.
		layout.setPadding(5, 5, 5, 5);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		// Background color
		if (!values[5].equals("null") && !values[5].equals("")) {
			// Colours come as hex without the leading #, for example "FF0000" becomes "#FF0000",
			// which is red.
			String bgc = "#" + values[5];
			layout.setBackgroundColor(Color.parseColor(bgc));
		} else {
			layout.setBackgroundColor(Color.WHITE);
		}

		// Icon URL (38dp square)
		if (!values[0].equals("null") && !values[0].equals("")) {

			try {

				URL myFileUrl = new URL(values[0]);

				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();

					Bitmap bmImg = BitmapFactory.decodeStream(is);
					is.close();

					ImageView image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.FIT_START);
					final float scale = _context.getResources()
							.getDisplayMetrics().density;
					// Converts 38dp to pixels with rounding: at density 2.0 it is 38*2+0.5 = 76.5,
					// cast to 76; at density 1.5 it is 57.5, cast to 57.
					int dpiWidth = (int) (38.0f * scale + 0.5f);
					image.setLayoutParams(new ViewGroup.LayoutParams(dpiWidth,
							dpiWidth));
					image.setImageBitmap(bmImg);
					layout.addView(image);

				} catch (IOException e) {
					// A failed icon is only logged; the banner goes on as text alone.
					if (e != null && e.getMessage() != null)
						Log.e(DorrinexAdServer.TAG, e.getMessage());
				}

			} catch (MalformedURLException e1) {
				if (e1 != null && e1.getMessage() != null)
					Log.e(DorrinexAdServer.TAG, e1.getMessage());
			}
		}

		// Text View
		TextView text = new TextView(_context);
		text.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		text.setGravity(Gravity.CENTER);
		if (!values[6].equals("null") && !values[6].equals("")) {
			String tc = "#" + values[6];
			text.setTextColor(Color.parseColor(tc));
		} else {
			text.setTextColor(Color.BLACK);
		}
		if (!values[8].equals("null") && !values[8].equals("")) {
			text.setText(values[8]);
		} else {
			// Text is the one required value; without it the load stops before the pixel is fired,
			// and only the session events are told.
			Log.e(DorrinexAdServer.TAG,
					getClass().getName() + ".load(...) : The text parameter is undefined.");
			AdServerSessionEvents.onBannerLoadingFailure();
			return;
		}

		layout.addView(text);

		// Impression pixel
		if (!values[2].equals("null") && !values[2].equals("")) {
			try {
				URL myFileUrl = new URL(values[2]);
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.getResponseCode();
					conn.disconnect();
				} catch (IOException e) {
					if (e != null && e.getMessage() != null)
						Log.e(DorrinexAdServer.TAG, e.getMessage());
				}
			} catch (MalformedURLException e1) {
				if (e1 != null && e1.getMessage() != null)
					Log.e(DorrinexAdServer.TAG, e1.getMessage());
			}
		}

		// A connector stopped during the downloads discards this banner without binding the click
		// or reporting success.
		if (connector.stopped)
			return;

		// Click Binding
		layout.setOnClickListener(new AdBannerClickHandler(_context, values[1],
				values[3], values[7], values[4]));

		// Notify Success
		listener.onBannerLoaded(this);
		connector.onBannerLoaded();
	}

	@Override
	public void reset() {

		if (AdServerConsts.debug())
			Log.d(DorrinexAdServer.TAG, "Reset BannerText");
	}

	@Override
	public String getType() {
		return "text";
	}

	@Override
	public View getView() {
		return layout;
	}
}
