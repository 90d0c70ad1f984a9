/*
 * Queues analytics events in memory, posts them as JSON batches over HTTP on background threads,
 * and keeps failed batches in a SQLite table for retry. Callers use the static methods, which
 * route to one lazily created instance; initialize must run first, or sendEvents and
 * checkForStoredEvents log an error and do nothing. trackEvent appends to the in-memory array and
 * arms a debounced send. sendEvents swaps that array out and posts it. A batch that fails goes to
 * storeEvents. A successful post triggers checkForStoredEvents, which drains the table and resends
 * through sendStoredEvents.
 */
package com.dorrinex.lib.insights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.PhoneState;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced because the Display.getSize call below is only reached after a runtime SDK
 * check.
 */
@SuppressLint("NewApi")
public class InsightsTracker {
	// Constants
	private static final String TAG = "InsightsTracker";

	// Variables
	public static int INSIGHTS_SENDING_DELAY = 3;
	public static int INSIGHTS_MAX_STORED_EVENTS = 10000;
	public static boolean INSIGHTS_DEBUG = false;

	// Members
	private Activity _activity;
	/**
	 * Only _did gets a fixed default; _uid stays null until initializeTracker reads the device id.
	 */
	private String _uid, _did = "2";
	private int _aid;
	private JSONArray _events;
	/**
	 * sendEvents uses only this request's URI and builds a fresh HttpPost for each send.
	 */
	private HttpPost _post;
	private SQLiteDatabase _database;
	private InsightsStorage _storage;
	private boolean _initialized = false;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * singleton, so the first static call must come from a thread that has one.
	 */
	private Handler mHandler = new Handler();
	private Runnable sendTask = new Runnable() {
		public void run() {
			sendEvents();
		}
	};

	// Methods
	public InsightsTracker() {

	}

	/**
	 * Must run before sending works, since it sets the storage, the ids and the queue used by
	 * every other path.
	 */
	public static void initialize(Activity a, int aid) {
		InsightsTracker.getInstance().initializeTracker(a, aid);
	}

	public static void track(int eid) {
		InsightsTracker.getInstance().trackEvent(eid);
	}

	public static void track(int eid, List<InsightsKeyValuePair<String, ?>> l) {
		InsightsTracker.getInstance().trackEvent(eid, l);
	}

	public static void track(int eid,
			List<InsightsKeyValuePair<String, ?>> l, long ts) {
		InsightsTracker.getInstance().trackEvent(eid, l, ts);
	}

	public static void send() {
		InsightsTracker.getInstance().sendEvents();
	}

	public static void check() {
		InsightsTracker.getInstance().checkForStoredEvents();
	}

	private void initializeTracker(Activity a, int aid) {
		_activity = a;
		_aid = aid;
		_uid = PhoneState.getDeviceId(a);
		_events = new JSONArray();
		_post = new HttpPost("http://api.tracker.example/api");
		_storage = new InsightsStorage(_activity, "insights" + _aid, null, 1);
		_initialized = true;
	}

	private void trackEvent(int eid) {
		trackEvent(eid, null);
	}

	/**
	 * The timestamp is in seconds since the epoch, not milliseconds.
	 */
	private void trackEvent(int eid, List<InsightsKeyValuePair<String, ?>> l) {
		Date now = new Date();
		long timeStampS = now.getTime() / 1000;
		trackEvent(eid, l, timeStampS);
	}

	private void trackEvent(int eid, List<InsightsKeyValuePair<String, ?>> l,
			long ts) {
		JSONObject jsonO = new JSONObject();
		try {
			jsonO.put("eid", eid);
			jsonO.put("ts", ts);
			if (l != null) {
				// With one pair only its value is sent and the key is dropped, and "autofill" is
				// not expanded here, so a single ("model", "autofill") is sent as the literal
				// text.
				if (l.size() == 1) jsonO.put("ev", l.get(0).getValue());
				else if (l.size() > 1) {
					JSONObject datas = new JSONObject();
					for (InsightsKeyValuePair<String, ?> e : l) {
						// For two or more pairs, an "autofill" value is replaced with device data
						// chosen by key; an unrecognized key gets an empty string.
						if (e.getValue().equals("autofill")) {
							String value = "";
							if (e.getKey().equals("firmware"))
								value = android.os.Build.VERSION.RELEASE;
							else if (e.getKey().equals("model"))
								value = android.os.Build.MODEL;
							else if (e.getKey().equals("screen_size")) {
								// Display.getSize exists only from API level 13, so older devices
								// read width and height separately.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
									value = _activity.getWindowManager().getDefaultDisplay().getWidth() + "x"
											+ _activity.getWindowManager().getDefaultDisplay().getHeight();
								} else {
									Point size = new Point();
									_activity.getWindowManager()
											.getDefaultDisplay().getSize(size);
									value = size.x + "x" + size.y;
								}
							} else if (e.getKey().equals("connection_type")) {
								NetworkState.NetworkType netType = NetworkState
										.getNetworkType(_activity);
								if (netType == NetworkState.NetworkType.TYPE_NOT_CONNECTED) value = "none";
								else if (netType == NetworkState.NetworkType.TYPE_3G) value = "3g";
								else if (netType == NetworkState.NetworkType.TYPE_WIFI) value = "wifi";
								else value = "unknown";
							} else if (e.getKey().equals("browser"))
								value = NetworkState.getUserAgent(_activity);
							datas.put(e.getKey(), value);
						} else {
							datas.put(e.getKey(), e.getValue());
						}
					}
					jsonO.put("ev", datas);
				}
			}
			// Appended under the same lock as the send's swap, so the event lands in one batch.
			synchronized (this) {
				_events.put(jsonO);
			}
			if (INSIGHTS_DEBUG) Log.d(TAG, "track - " + jsonO.toString());
		} catch (JSONException e) {
			Log.e(TAG, "trackEvent error : Unable to create the JSONObject.");
			return;
		}
		// Each new event cancels the pending send and re-arms it, so a burst of tracks spaced
		// under three seconds apart goes out as one batch three seconds after the last.
		if (INSIGHTS_SENDING_DELAY > 0) {
			mHandler.removeCallbacks(sendTask);
			mHandler.postDelayed(sendTask, INSIGHTS_SENDING_DELAY * 1000);
		} else sendEvents();
	}

	/**
	 * This checks the queue for emptiness before starting a thread, so an idle timer tick costs no
	 * thread. The swap itself happens inside the worker.
	 */
	private void sendEvents() {
		if (!_initialized) {
			Log.e(TAG, "InsightsTracker is not initialized.");
			return;
		}
		if (_events.length() < 1) return;
		new Thread(new Runnable() {
			public void run() {
				JSONArray events = null;
				// Taking the array and installing a fresh one under the instance lock means events
				// tracked during the upload join the next batch instead of being lost.
				synchronized (InsightsTracker.this) {
					events = _events;
					_events = new JSONArray();
				}
				HttpEntity entity;
				try {
					JSONObject entityObject = new JSONObject();
					entityObject.put("uid", _uid);
					entityObject.put("did", _did);
					entityObject.put("aid", _aid);
					entityObject.put("events", events);
					if (INSIGHTS_DEBUG) Log.d(TAG, "post - " + entityObject.toString());
					entity = new StringEntity(entityObject.toString());
				} catch (Exception e) {
					storeEvents(events);
					Log.e(TAG, "sendEvents error : Unable to create the HttpEntity.");
					return;
				}
				HttpPost post = new HttpPost(_post.getURI());
				post.setEntity(entity);
				HttpResponse response;
				try {
					// Each send has its own request and client, so sends running at once share
					// neither the entity nor the connection.
					response = new DefaultHttpClient().execute(post);
				} catch (ClientProtocolException cpe) {
					Log.e(TAG, "sendEvents protocol error : Unable to execute the request.");
					storeEvents(events);
					return;
				} catch (IOException ioe) {
					storeEvents(events);
					return;
				} catch (Exception e) {
					storeEvents(events);
					Log.e(TAG, "sendEvents error : Unable to execute the request.");
					return;
				}
				// Only a 200 reply counts as delivered. It also triggers a drain of stored events,
				// so retries piggyback on a working connection.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) checkForStoredEvents();
				else storeEvents(events);
			}
		}).start();
	}

	/**
	 * Failed events are written as rows with a retry budget in "life". An "ev" object is flattened
	 * to its JSON text, and a missing "ev" is stored as the string "null".
	 */
	private synchronized void storeEvents(JSONArray events) {
		if (events == null || events.length() <= 0 || _storage == null) return;
		_storage.checkSpaceAvailable();
		_database = _storage.getWritableDatabase();
		for (int i = 0, l = events.length(); i < l; i++) {
			try {
				JSONObject jsonO = events.getJSONObject(i);
				if (INSIGHTS_DEBUG) Log.d(TAG, "store - " + jsonO.toString());
				ContentValues values = new ContentValues();
				values.put("uid", _uid);
				values.put("did", _did);
				values.put("aid", _aid);
				values.put("eid", jsonO.getInt("eid"));
				if (jsonO.has("ev")) values.put("ev", jsonO.getString("ev"));
				else values.put("ev", "null");
				values.put("ts", jsonO.getInt("ts"));
				// Live events carry no "life", so they start at 3. Stored events come back
				// decremented by one per read and are discarded once that reaches 0. A batch that
				// fails first is stored with 3, then retried with 2, 1 and 0. It is dropped after
				// the third retry fails, giving four attempts in all.
				if (jsonO.has("life")) {
					int life = jsonO.getInt("life");
					if (life > 0) {
						values.put("life", life);
						_database.insert("events", null, values);
					}
				} else {
					values.put("life", 3);
					_database.insert("events", null, values);
				}
			} catch (JSONException je) {
				Log.e(TAG, "storeEvents error : Unable to store events.", je);
				return;
			}
		}
		_database.close();
	}

	/**
	 * Reads every stored row, deletes each one as it is read, and hands the copies to
	 * sendStoredEvents. Events now live only in memory until that send succeeds or re-stores them.
	 * Being synchronized, it cannot interleave with storeEvents on the shared _database field.
	 */
	private synchronized void checkForStoredEvents() {
		if (!_initialized) {
			Log.e(TAG, "InsightsTracker is not initialized.");
			return;
		}
		if (_storage == null) return;
		_database = _storage.getWritableDatabase();
		Cursor c = _database.query("events", new String[] {
				"eventId", "uid", "did", "aid", "eid", "ev", "ts", "life"}, null, null, null, null, null);
		if (c.getCount() > 0) {
			JSONArray currentStoredEvents = new JSONArray();
			try {
				JSONObject jsonO;
				c.moveToFirst();
				for (int i = 0, l = c.getCount(); i < l; i++) {
					jsonO = new JSONObject();
					jsonO.put("eventId", c.getInt(0));
					jsonO.put("eid", c.getInt(4));
					jsonO.put("ev", c.getString(5));
					jsonO.put("ts", c.getInt(6));
					jsonO.put("life", c.getInt(7) - 1);
					currentStoredEvents.put(jsonO);
					// Deleting before the resend ends keeps the same row from being picked up by a
					// concurrent drain.
					_database.delete("events", "eventId=?", new String[] { "" + c.getInt(0) });
					c.moveToNext();
				}
				if (INSIGHTS_DEBUG) Log.d(TAG, "stored - " + currentStoredEvents.toString());
				sendStoredEvents(currentStoredEvents);
			} catch (Exception e) {
				// Rows gathered before the failure were already deleted, so they are still sent
				// rather than lost.
				sendStoredEvents(currentStoredEvents);
				Log.e(TAG, "checkForStoredEvents error : Unable to check stored events.");
			}
		}
		c.close();
		_database.close();
	}

	/**
	 * Posts drained rows as one batch on its own thread. On a non-200 reply or an exception it
	 * re-stores them with their decremented life. If building the payload fails, the rows are not
	 * re-stored.
	 */
	private void sendStoredEvents(final JSONArray currentStoredEvents) {
		if (currentStoredEvents == null || currentStoredEvents.length() < 1) return;
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost("http://api.tracker.example/api");
				HttpEntity entity;
				try {
					JSONObject entityObject = new JSONObject();
					entityObject.put("uid", _uid);
					entityObject.put("did", _did);
					entityObject.put("aid", _aid);
					JSONArray events = new JSONArray();
					for (int i = 0, l = currentStoredEvents.length(); i < l; i++) {
						// The "null" marker written by storeEvents means the event had no value,
						// so "ev" is left out.
						if (currentStoredEvents.getJSONObject(i).getString("ev").equals("null")) {
							JSONObject event = new JSONObject();
							event.put("eid", currentStoredEvents.getJSONObject(i).getInt("eid"));
							event.put("ts", currentStoredEvents.getJSONObject(i).getInt("ts"));
							events.put(event);
						} else {
							JSONObject event = new JSONObject();
							event.put("eid", currentStoredEvents.getJSONObject(i).getInt("eid"));
							event.put("ts", currentStoredEvents.getJSONObject(i).getInt("ts"));
							// A stored key/value "ev" is parsed back as a JSON object; a single value
							// was stored as its text and is sent as such.
							String ev = currentStoredEvents.getJSONObject(i).getString("ev");
							event.put("ev", ev.startsWith("{") ? new JSONObject(ev) : ev);
							events.put(event);
						}
					}
					entityObject.put("events", events);
					if (INSIGHTS_DEBUG) Log.d(TAG, "stored post - " + entityObject.toString());
					entity = new StringEntity(entityObject.toString());
				} catch (Exception e) {
					Log.e(TAG, "sendEvents error : Unable to create the HttpEntity.");
					return;
				}
				post.setEntity(entity);
				try {
					HttpResponse response = httpClient.execute(post);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						storeEvents(currentStoredEvents);
				} catch (Exception e) {
					Log.e(TAG, "sendEvents error : Unable to execute the request.");
					storeEvents(currentStoredEvents);
				}
			}
		}).start();
	}

	// Singleton design pattern
	private static InsightsTracker getInstance() {
		return InsightsTracker.InsightsTrackerHolder.INSTANCE;
	}

	/**
	 * The holder class is loaded on first access, giving lazy and thread-safe creation of the
	 * single instance without explicit locking.
	 */
	private static class InsightsTrackerHolder {
		private static final InsightsTracker INSTANCE = new InsightsTracker();
	}
}
