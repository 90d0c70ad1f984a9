/*
 * Fetches one interstitial ad per slot from the ad server, loads it through an InterstitialBasic
 * and shows it with timed close-button and auto-close behaviour. cachingInterstitial posts device
 * and network details on a worker thread; a 200 response with JSON is parsed for timing, stored in
 * json, and handed to generateInterstitial, which calls interstitial.load with this connector.
 * onInterstitialLoaded marks the ad loaded and shows it if the listener says it was requested,
 * while a timeout timer gives up if loading takes too long. The connectionBusy, stopped and loaded
 * flags, together with the listener's caching, cached and requested flags, gate every step.
 * Outcomes are broadcast through the static AdServerSessionEvents methods.
 */
package com.dorrinex.lib.adserver;

import android.app.Activity;
import android.provider.Settings.Secure;
import android.util.Log;

import com.dorrinex.lib.adserver.core.IInterstitialListener;
import com.dorrinex.lib.adserver.core.InterstitialBasic;
import com.dorrinex.lib.util.AdServerConsts;
import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.NetworkState.NetworkType;
import com.dorrinex.lib.util.PhoneState;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServerInterstitialConnector {

	private Activity _activity;
	private String _slotId;
	/**
	 * One client and one context are reused for every request, so cookies set by the server
	 * persist in _cookieStore across fetches of this connector.
	 */
	private HttpClient httpClient;
	private CookieStore _cookieStore;
	private HttpContext _context;

	/**
	 * True while a request worker runs; cachingInterstitial refuses to start another fetch until
	 * the worker clears it on every exit path.
	 */
	private boolean connectionBusy;
	/**
	 * Set only by onInterstitialLoaded; while true, stopInterstitial skips its reset, so
	 * closeInterstitial clears it first to force one.
	 */
	public boolean loaded;
	/**
	 * Starts true and is cleared by cachingInterstitial; generateInterstitial,
	 * onInterstitialLoaded, showInterstitial and startClosingTimer do nothing while it is true.
	 */
	public boolean stopped;
	/**
	 * Counts consecutive "{}" responses; it is reset to 0 only when the limit is reached.
	 */
	private int _tries;
	private HttpPost post;
	private HttpResponse httpResponse;

	/**
	 * Shared with the worker thread and cleared at the start of each request.
	 */
	private List<NameValuePair> params;
	private UrlEncodedFormEntity encodedEntity;
	private JSONObject json;

	private IInterstitialListener interstitialListener;

	private InterstitialBasic interstitial;
	private int _orientation;
	private boolean _isTablet;
	/**
	 * Milliseconds before an unfinished fetch is abandoned; values of 0 or less disable the
	 * timeout timer.
	 */
	private int _timeOut;

	/**
	 * Delay in milliseconds before the close button shows; 0 shows it at once.
	 */
	private int _minTime;
	/**
	 * Delay in milliseconds before auto-close; 0 disables it.
	 */
	private int _maxTime;
	private Timer _buttonTimer;
	private Timer _closeTimer;
	private Timer _timeOutTimer;

	public AdServerInterstitialConnector(Activity activity, String slot, IInterstitialListener listener) {
		_activity = activity;
		_slotId = slot;
		interstitialListener = listener;

		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, NetworkState.getUserAgent(_activity));
		post = new HttpPost(AdServerConsts.baseURI());
		params = new ArrayList<NameValuePair>();
		_cookieStore = new BasicCookieStore();
		_context = new BasicHttpContext();
		_context.setAttribute(ClientContext.COOKIE_STORE, _cookieStore);

		connectionBusy = false;
		stopped = true;
		loaded = false;
		_tries = 0;
		// Orientation and tablet status are read once here and passed unchanged to every load.
		_orientation = PhoneState.getOrientation(_activity);
		_isTablet = PhoneState.isDeviceATablet(_activity);

		interstitial = new InterstitialBasic(activity);
		_timeOut = 7000;
	}

	/**
	 * Does nothing while a worker runs or the listener reports caching or cached; with no network
	 * it resets the listener and reports that, without sending a request.
	 */
	public void cachingInterstitial() {
		if (AdServerConsts.debug()) {
			Log.d("DorrinexAd", "Dorrinex AdServer CachingInterstitial START");
		}
		if (!connectionBusy && !interstitialListener.is_caching() && !interstitialListener.is_cached()) {
			stopped = false;
			loaded = false;

			// Gathered on the calling thread and captured as finals for the worker.
			final String deviceId = PhoneState.getDeviceId(_activity);
			final String locale = Locale.getDefault().toString();
			final String aid = Secure.getString(_activity.getContentResolver(), Secure.ANDROID_ID);
			final String odin1 = getODIN1(aid);
			NetworkType type = NetworkState.getNetworkType(_activity);
			if (type != NetworkType.TYPE_NOT_CONNECTED) {
				interstitialListener.set_caching(true);
				// Maps the network type to the form value: wifi, 3g, or other for any other
				// connected type.
				String txtType = "";
				if (type == NetworkType.TYPE_WIFI) {
					txtType = "wifi";
				} else if (type == NetworkType.TYPE_3G) {
					txtType = "3g";
				} else {
					txtType = "other";
				}
				final String s = txtType;

				// Started before the request, so the limit covers both the HTTP round trip and
				// image loading until onInterstitialLoaded stops it.
				startTimeOutTimer();

				// Set before the worker starts, so a second quick call finds the connector busy.
				connectionBusy = true;
				new Thread(new Runnable() {
					public void run() {
						try {
							params.clear();
							params.add(new BasicNameValuePair("slotId", _slotId));
							params.add(new BasicNameValuePair("uid", deviceId));
							params.add(new BasicNameValuePair("odin", odin1));
							params.add(new BasicNameValuePair("locale", locale));
							params.add(new BasicNameValuePair("connectionType", s));
							params.add(new BasicNameValuePair("OS", "android"));
							// Encoding failures surface as IOException and take the IOException
							// path below.
							encodedEntity = new UrlEncodedFormEntity(params);
							post.setEntity(encodedEntity);
							if (AdServerConsts.debug()) {
								Log.d("DorrinexAd", "url : " + post.getURI().toString());
							}
							if (AdServerConsts.debug()) {
								Log.d("DorrinexAd", "user agent : " + NetworkState.getUserAgent(_activity));
							}
							if (AdServerConsts.debug()) {
								Log.d("DorrinexAd", "datas : slotId=" + _slotId + ", uid=" + deviceId + ", odin=" + odin1 + ", locale=" + locale + ", connectionType=" + s + ", OS=android");
							}
							// Passing _context sends and stores cookies through _cookieStore.
							httpResponse = httpClient.execute(post, _context);
							int retCode = httpResponse.getStatusLine().getStatusCode();
							if (AdServerConsts.debug()) {
								Log.d("DorrinexAd", "Response Status : " + retCode);
							}
							// Any other status resets the listener and reports the code, e.g.
							// "HTTP status 404".
							if (retCode == HttpStatus.SC_OK) {
								String str = EntityUtils.toString(httpResponse.getEntity());
								if (AdServerConsts.debug()) {
									Log.d("DorrinexAd", "Response : " + str);
								}
								// Reported for every 200 response, including an empty "{}".
								AdServerSessionEvents.onInterstitialRetrievingSuccess();
								// Trace: the first "{}" makes _tries 1 and retries, the second
								// makes 2 and retries, the third makes 3, resets it to 0 and
								// reports failure.
								if (str.equals("{}")) {
									if (AdServerConsts.debug()) {
										Log.d("DorrinexAd", "Wait For Retry");
									}
									connectionBusy = false;
									interstitialListener.set_caching(false);
									_tries++;
									if (_tries < 3) {
										// Called from the worker thread after connectionBusy and
										// the listener's caching flag are cleared, so the checks
										// let this retry through.
										cachingInterstitial();
									} else {
										_tries = 0;
										AdServerSessionEvents.onInterstitialRetrievingFailure("Adserver response is empty.");
									}
								} else {
									// Parse datas
									try {
										// Kept in a field because generateInterstitial reads the
										// remaining keys from it.
										json = new JSONObject(str);
										_minTime = 0;
										// A missing key or a value that is not a whole number is
										// handled below; "null" or "0" leave the value 0, otherwise
										// seconds are turned into milliseconds, e.g. "5" gives 5000.
										if (!json.getString("minTime").equals("null") && !json.getString("minTime").equals("0")) {
											_minTime = Integer.parseInt(json.getString("minTime"))*1000;
										}
										_maxTime = 0;
										if (!json.getString("maxTime").equals("null") && !json.getString("maxTime").equals("0")) {
											_maxTime = Integer.parseInt(json.getString("maxTime"))*1000;
										}
									} catch (JSONException | NumberFormatException e) {
										if (e != null && e.getMessage() != null) {
											Log.e("DorrinexAd", e.getMessage());
										}
										interstitialListener.onInterstitialReset();
										AdServerSessionEvents.onInterstitialRetrievingFailure("JSONException in adserver response.");
										connectionBusy = false;
										return;
									}

									// connectionBusy is cleared only after the data has been
									// handed to the loader.
									generateInterstitial();
									connectionBusy = false;
								}
							} else {
								interstitialListener.onInterstitialReset();
								AdServerSessionEvents.onInterstitialRetrievingFailure("HTTP status " + retCode);
								connectionBusy = false;
							}
						} catch (IOException e) {
							if (e != null && e.getMessage() != null) {
								Log.e("DorrinexAd", e.getMessage());
							}
							interstitialListener.onInterstitialReset();
							AdServerSessionEvents.onInterstitialRetrievingFailure("Adserver IOException.");
							connectionBusy = false;
						}
					}
				}).start();
			} else {
				interstitialListener.onInterstitialReset();
				AdServerSessionEvents.onInterstitialNoNetworkAvailable();
			}
		}
	}

	/**
	 * Ignored while the listener's requested flag is already set; if the ad is still caching,
	 * onInterstitialLoaded shows it once loading finishes.
	 */
	public void getInterstitial() {
		if (AdServerConsts.debug()) {
			Log.d("DorrinexAd", "Dorrinex AdServer GetInterstitial START");
		}
		if (!interstitialListener.is_requested()) {
			interstitialListener.set_requested(true);
			if (interstitialListener.is_cached()) {
				showInterstitial();
			} else if (!interstitialListener.is_caching()) {
				cachingInterstitial();
			}
		}
	}

	/**
	 * Each timer is stopped before being restarted, so showing twice leaves only one pending
	 * button timer and one pending close timer.
	 */
	private void showInterstitial() {
		if (!stopped) {
			interstitialListener.onShowInterstitial();
			if (AdServerConsts.debug()) {
				Log.d("DorrinexAd", "Show Button in " + _minTime + " milliseconds.");
			}
			stopButtonTimer();
			startButtonTimer();

			if (_maxTime > 0) {
				if (AdServerConsts.debug()) {
					Log.d("DorrinexAd", "Auto-Closing in " + _maxTime + " milliseconds.");
				}
				stopClosingTimer();
				startClosingTimer();
			}
		}
	}

	public void setDefaultDrawable(int defaultRessource) {
		interstitial.setDefaultDrawable(defaultRessource);
	}

	/**
	 * Takes effect at the next startTimeOutTimer call.
	 */
	public void setTimeOut(int timeOut) {
		_timeOut = timeOut;
	}

	/**
	 * The listener always gets onClosing, but the full reset, and with
	 * AUTO_RECACHING_INTERSTITIALS a new fetch, happens only while nothing is loaded.
	 */
	public void stopInterstitial() {
		interstitialListener.onClosing();
		if (!loaded) {
			stopped = true;
			stopTimeOutTimer();
			stopButtonTimer();
			stopClosingTimer();
			_maxTime = 0;
			_minTime = 0;
			if (AdServerConsts.AUTO_RECACHING_INTERSTITIALS) {
				this.cachingInterstitial();
			}
		}
	}

	/**
	 * A load that finishes after the timeout has set stopped is ignored, so the ad is neither
	 * marked loaded nor shown.
	 */
	public synchronized void onInterstitialLoaded() {
		if (!stopped) {
			loaded = true;
			stopTimeOutTimer();

			if (interstitialListener.is_requested()) {
				showInterstitial();
			}
		}
	}

	/**
	 * With the default 7000, an ad not loaded 7 seconds after the fetch starts is abandoned:
	 * decoding is cancelled, a caching failure is reported, and stopInterstitial resets state on
	 * the timer thread.
	 */
	public void startTimeOutTimer() {
		// A timer still pending from an earlier fetch is cancelled, so only the newest one fires.
		stopTimeOutTimer();
		if (_timeOut > 0) {
			_timeOutTimer = new Timer();
			_timeOutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!loaded) {
						stopped = true;
						interstitial.cancelDecode();
						AdServerSessionEvents.onInterstitialCachingFailure();
						stopInterstitial();
					}
				}
			}, _timeOut);
		}
	}

	public void stopTimeOutTimer() {
		if (_timeOutTimer != null) {
			_timeOutTimer.cancel();
			_timeOutTimer.purge();
			_timeOutTimer = null;
		}
	}

	/**
	 * A positive _minTime shows the button on the timer thread after that delay, e.g. "5" from the
	 * server gives 5000 ms; a negative value, such as "-2" giving -2000, shows no button from
	 * here.
	 */
	public void startButtonTimer() {
		if (_minTime > 0) {
			_buttonTimer = new Timer();
			_buttonTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					interstitial.onShowButton();
					_buttonTimer.cancel();
					_buttonTimer.purge();
					_buttonTimer = null;
				}
			}, _minTime);
		} else if (_minTime == 0) {
			interstitial.onShowButton();
		}
	}

	public void stopButtonTimer() {
		if (_buttonTimer != null) {
			_buttonTimer.cancel();
			_buttonTimer.purge();
			_buttonTimer = null;
		}
	}

	/**
	 * Schedules closeInterstitial on a timer thread, e.g. a maxTime of "10" closes after 10000 ms.
	 */
	public void startClosingTimer() {
		if (!stopped && _maxTime > 0) {
			_closeTimer = new Timer();
			_closeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					closeInterstitial();
				}
			}, _maxTime);
		}
	}

	public void stopClosingTimer() {
		if (_closeTimer != null) {
			_closeTimer.cancel();
			_closeTimer.purge();
			_closeTimer = null;
		}
	}

	public void closeInterstitial() {
		loaded = false;
		stopInterstitial();
	}

	/**
	 * Clears all references, disposes the listener and cancels the three timers; the connector
	 * cannot be used again afterwards.
	 */
	public void dispose() {
		_activity = null;
		_slotId = null;
		httpClient = null;
		_cookieStore = null;
		_context = null;
		post = null;
		httpResponse = null;
		connectionBusy = false;
		stopped = true;
		loaded = false;
		params = null;
		encodedEntity = null;
		json = null;
		interstitialListener.dispose();
		interstitialListener = null;
		interstitial = null;
		_minTime = 0;
		_maxTime = 0;
		stopButtonTimer();
		stopClosingTimer();
		stopTimeOutTimer();
	}

	/**
	 * Generate a interstitial from the parsed json data
	 */
	private synchronized void generateInterstitial() {
		// Skipped once stopped, e.g. when the timeout fired while the request was running.
		if (!stopped) {
			if (AdServerConsts.debug()) {
				Log.d("DorrinexAd", "Generate Interstitial");
			}
			try {
				/* data[0]=imageUrl data[1]=url data[2]=pixelUrl data[3]=cid
				 * data[4]=clickcount data[5]=bgcolor data[6]=textcolor
				 * data[7]=slotId data[8]=text data[9]=minTime */

				if (AdServerConsts.debug()) {
					Log.d("DorrinexAd", "Create new Interstitial");
				}
				// Index order must match the layout listed above; any missing key throws and takes
				// the catch path, which resets the listener and reports a caching failure.
				final String[] data = { json.getString("image"), json.getString("url"), json.getString("pixel"), json.getString("cid"), json.getString("clickcount"), json.getString("bgcolor"), json.getString("textcolor"), _slotId, json.getString("text"), json.getString("minTime") };
				interstitial.load(this, _orientation, _isTablet, interstitialListener, data);
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.e("DorrinexAd", e.getMessage());
				}
				interstitialListener.onInterstitialReset();
				AdServerSessionEvents.onInterstitialCachingFailure();
			}
		}
	}

	/**
	 * Returns the SHA-1 of aid's bytes in the default charset as 40 lowercase hex digits, or an
	 * empty string when aid is null or SHA1 is unavailable.
	 */
	private String getODIN1(String aid) {
		String odin1 = "";

		try {
			if (aid != null) {
				byte[] sha1 = MessageDigest.getInstance("SHA1").digest(aid.getBytes());
				StringBuffer sha1buffer = new StringBuffer();
				for (int i = 0; i < sha1.length; ++i) {
					// Adding 0x100 and dropping the first digit keeps two digits per byte, e.g.
					// 0x0a becomes "10a", then "0a".
					sha1buffer.append(Integer.toString((sha1[i] & 0xff) + 0x100, 16).substring(1));
				}
				odin1 = sha1buffer.toString();
			}
		} catch (NoSuchAlgorithmException e) {
		}

		return odin1;
	}

}
