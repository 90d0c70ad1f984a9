/*
 * Builds an image banner. load downloads the image into an ImageView, fires the impression pixel,
 * binds an AdBannerClickHandler and then reports success to both the listener and the connector. A
 * missing or unreachable image aborts the load with a session failure event, while a failed pixel
 * is only logged.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrinex.lib.adserver.AdServerBannerConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.adserver.DorrinexAdServer;
import com.dorrinex.lib.util.AdServerConsts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BannerBasic implements IBanner {

	private ImageView iView;
	private Activity _context;

	public BannerBasic() {
		iView = null;
	}

	/**
	 * values is positional: 0 image url, 1 click url, 2 impression pixel url, 3 cid, 4 click count
	 * url, 7 slot id; a literal "null" or an empty string counts as absent. All network work runs
	 * on the calling thread.
	 */
	@Override
	public void load(Activity context, AdServerBannerConnector connector,
			BannerListener listener, String[] values) {

		if (AdServerConsts.debug())
			Log.d(DorrinexAdServer.TAG, "Loading BannerBasic");

		// reset only writes a debug log, so the old view stays until a successful image download
		// replaces iView.
		if (iView != null)
			reset();

		_context = context;

		// MainImage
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

					iView = new ImageView(context);
					iView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					iView.setImageBitmap(bmImg);

				} catch (IOException e) {
					if (e != null && e.getMessage() != null)
						Log.e(DorrinexAdServer.TAG, e.getMessage());
					// Neither the listener nor the connector hears of this failure; only the
					// session event is raised.
					AdServerSessionEvents.onBannerLoadingFailure();
					return;
				}

			} catch (MalformedURLException e1) {
				if (e1 != null && e1.getMessage() != null)
					Log.e(DorrinexAdServer.TAG, e1.getMessage());
				AdServerSessionEvents.onBannerLoadingFailure();
				return;
			}
		} else {
			Log.e(DorrinexAdServer.TAG,
					getClass().getName() + ".load(...) : The image url parameter is undefined.");
			AdServerSessionEvents.onBannerLoadingFailure();
			return;
		}

		// Impression pixel
		if (!values[2].equals("null") && !values[2].equals("")) {

			try {

				URL myFileUrl = new URL(values[2]);

				try {

					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					// getResponseCode sends the request and waits for the status; the body is
					// never read.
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

		// If the connector was stopped while the downloads ran, the fetched banner is dropped: no
		// click handler is bound and no success is reported.
		if (connector.stopped)
			return;

		// Click Binding
		iView.setOnClickListener(new AdBannerClickHandler(_context, values[1],
				values[3], values[7], values[4]));

		// Notify Success
		listener.onBannerLoaded(this);
		connector.onBannerLoaded();
	}

	@Override
	public void reset() {

		if (AdServerConsts.debug())
			Log.d(DorrinexAdServer.TAG, "Reset BannerBasic");
	}

	@Override
	public String getType() {
		return "banner";
	}

	@Override
	public View getView() {
		return iView;
	}
}
