/*
 * Reports the active connection type, a local IP address, the Wi-Fi MAC address and the WebView
 * user-agent string. getIpAdress calls getNetworkType first and scans interfaces only when some
 * network is connected. getUserAgent caches its result in a volatile static. It first tries to
 * build WebSettings reflectively and falls back to a real WebView, created on a separate Looper
 * thread when not on the main thread.
 */
package com.dorrinex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkState {
	public static enum NetworkType {
		TYPE_WIFI, TYPE_3G, TYPE_OTHER, TYPE_NOT_CONNECTED
	}

	public static NetworkType getNetworkType(final Activity activity) {

		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null) {
			return NetworkType.TYPE_NOT_CONNECTED;
		}

		// A network that exists but is not yet CONNECTED, for example while connecting, is
		// reported as not connected.
		if (info.getState() == NetworkInfo.State.CONNECTED) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return NetworkType.TYPE_WIFI;
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes numbered above EDGE count as 3G. GPRS, EDGE and an unknown
				// subtype fall through to TYPE_OTHER.
				if (info.getSubtype() > TelephonyManager.NETWORK_TYPE_EDGE)
					return NetworkType.TYPE_3G;
			}
			// Connected types other than Wi-Fi and mobile also end up here.
			return NetworkType.TYPE_OTHER;
		}
		return NetworkType.TYPE_NOT_CONNECTED;
	}

	public static String getIpAdress(final Activity activity) {
		String ipAddress = "";
		/* Identification par Adresse IP */
		NetworkType type = getNetworkType(activity);
		switch (type) {
		case TYPE_NOT_CONNECTED:
			ipAddress = "";
			break;
		default:
			try {
				// Each non-loopback address overwrites the previous one, so the last one
				// enumerated wins, whether IPv4 or IPv6. The result stays "" when not connected or
				// when nothing matches.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) { ipAddress = inetAddress
								.getHostAddress(); }
					}
				}
			} catch (SocketException ex) {
				// A failing enumeration is only logged; the method returns whatever address it
				// found before the failure.
				Log.e("NetworkState", ex.toString());
			}
			break;
		}
		return ipAddress;
	}
	
	public static String getMACAddress(final Activity activity) {
		String macAddress = null;
		/* MAC Address */
		WifiManager wifimanager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		// Returns null when there is no Wi-Fi manager or no connection info.
		if (wifimanager != null && wifimanager.getConnectionInfo() != null) {
			macAddress = wifimanager.getConnectionInfo().getMacAddress();
		}
		return macAddress;
	}
	
	/**
	 * Volatile so that a value written by the background WebView thread is seen by later callers
	 * on other threads.
	 */
	private static volatile String mUserAgent = "";

	public static String getUserAgent(final Context context) {
		// After the first non-empty result, every call returns the cached string without touching
		// WebView.
		if (!mUserAgent.equals("")) { return mUserAgent; }
		try {
			Constructor<WebSettings> constructor = WebSettings.class
					.getDeclaredConstructor(Context.class, WebView.class);
			constructor.setAccessible(true);
			try {
				// A null WebView is passed to the reflected constructor; any failure here goes to
				// the WebView fallback below.
				WebSettings settings = constructor.newInstance(context, null);
				mUserAgent = settings.getUserAgentString();
				return mUserAgent;
			} finally {
				// Runs whether newInstance succeeds or throws, so the constructor's accessibility
				// is always restored.
				constructor.setAccessible(false);
			}
		} catch (Exception e) {
			/*
			 * Fall back to a WebView; off the main thread it is created on a
			 * new thread with its own Looper
			 */
			if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
				WebView m_webview = new WebView(context);
				mUserAgent = m_webview.getSettings().getUserAgentString();
				return mUserAgent;
			} else {
				final Context mContext = context;
				// Builds the WebView on a new thread that prepares its own Looper. This call
				// returns before that thread sets the value, so it gets the earlier cached value
				// and a later call picks up the result. Looper.loop() blocks, so the thread keeps
				// running afterwards.
				Thread t = new Thread() {
					public void run() {
						Looper.prepare();
						WebView m_webview = new WebView(mContext);
						mUserAgent = m_webview.getSettings().getUserAgentString();
						Looper.loop();
					}
				};
				t.start();
				return mUserAgent;
			}
		}
	}
}
