/*
 * Decides, from flags kept in the "dorrinex-tracker" shared preferences, how the app's install
 * origin is reported through DorrinexWebservice.setAnalytics. track() does one of four things: it
 * reports how this launch started, replays an origin stored earlier, waits for OpenUDID, or posts
 * device identifiers to the tracker URI on a background thread and stores the answer as origin
 * JSON. A referrer arriving through ReferralResponseHandler and TrackerObserver reaches
 * trackReferrer, which reports it directly. Once the "tracked" flag is set, every later track()
 * reports only the launch source, and failed requests re-enter track() a bounded number of times.
 */
package com.dorrinex.lib.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.OpenUDIDConsts;
import com.dorrinex.lib.util.TrackerConsts;
import com.dorrinex.lib.webservice.DorrinexWebservice;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.OpenUDID.IOpenUDIDListener;
import org.OpenUDID.OpenUDID_manager;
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

public class TrackerConnector implements IOpenUDIDListener {
	
	/**
	 * Serves as the Context for shared preferences, network state and the Android ID lookup, and
	 * is handed to OpenUDID sync.
	 */
	private Activity _activity;
	private DorrinexWebservice _aws;
	
	private String _appId;
	private String _provenance;
	
	private TrackerObserver _trackerObserver;
	
	/**
	 * One client, request, parameter list and entity are reused by every attempt rather than
	 * rebuilt, and _connectionBusy is what keeps requests from overlapping on them.
	 */
	private HttpClient _httpClient;
	private HttpResponse _httpResponse;
	private HttpPost _post;
	private UrlEncodedFormEntity _encodedEntity;
	private List<NameValuePair> _params;
	
	/**
	 * Cookies set by the server stay in this store across retries made by the same connector.
	 */
	private CookieStore _cookieStore;
	private HttpContext _context;
	
	// Retries tracking in case of failure
	private int _tries;
	/**
	 * True from just before a request thread starts until that request succeeds or fails; while it
	 * is true, track() does nothing unless it takes the launch-source branch.
	 */
	private boolean _connectionBusy;
	
	/**
	 * TrackerConnector constructor.
	 */
	public TrackerConnector(Activity activity, DorrinexWebservice aws, String appid, String provenance) {
		_activity = activity;
		_aws = aws;
		_appId = appid;
		_provenance = provenance;
		
		// Registers a fresh observer in the static handler and replaces any earlier one, so only
		// the latest connector receives referrers.
		_trackerObserver = new TrackerObserver(this);
		ReferralResponseHandler.registerObserver(_trackerObserver);
		
		_httpClient = new DefaultHttpClient();
		_httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, NetworkState.getUserAgent(_activity));
		// The URI is read once here, so TrackerConsts.ARCH must already be set, as
		// DorrinexTracker.initialize does before it constructs this class.
		_post = new HttpPost(TrackerConsts.baseURI());
		_params = new ArrayList<NameValuePair>();
		
		_cookieStore = new BasicCookieStore();
		_context = new BasicHttpContext();
		_context.setAttribute(ClientContext.COOKIE_STORE, _cookieStore);
		
		// Counts failed attempts for this connector; onOriginTrackingError stops retrying once the
		// count reaches 3.
		_tries = 0;
		_connectionBusy = false;
	}
	
	/**
	 * Tracks the application's origin and reports it through DorrinexWebservice.
	 */
	public void track() {

		if (TrackerConsts.debug())
			Log.d(DorrinexTracker.TAG,"Dorrinex Tracker track START");

		// True when either the referrer flag or the tracked flag is stored in "dorrinex-tracker".
		boolean referralReceive = verifIfReferrerTracked();

		// Once the origin has been tracked, each later call only reports how this launch started.
		if (referralReceive && verifIfOriginTracked())
			trackProvenance();
		else if (!_connectionBusy) {
			// An origin stored by an earlier request but not yet sent is sent now and marked
			// tracked, with no new request.
			if (verifIfOriginRetrieved() && referralReceive && !verifIfOriginTracked()) {
				SharedPreferences prefs = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE);
				
				try {
					// The "{}" default is only a fallback, since this branch runs only after
					// verifIfOriginRetrieved found a non-empty string.
					JSONObject analytics = new JSONObject(prefs.getString("origin", "{}"));
					_aws.setAnalytics(analytics);
				} catch (JSONException e) {
					if (TrackerConsts.debug())
						Log.e(DorrinexTracker.TAG,"Origin Tracking Error - " + e.getMessage());
				}
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("tracked", true);
				editor.commit();
			}
			else if (!OpenUDID_manager.isInitialized() || OpenUDID_manager.getOpenUDID() == null) {
				// OpenUDID is a request parameter; sync calls back onOpenUDIDRetrieved, which
				// calls track() again.
				OpenUDID_manager.sync(_activity, this, OpenUDIDConsts.ARCH);
			}
			else {
				// Written before the request, but referralReceive keeps the value read before this
				// write, so on a first run the response is only stored and a later track() replays
				// it through the stored-origin branch.
				SharedPreferences.Editor editor = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE).edit();
				editor.putBoolean("referrer", true);
				editor.commit();

				NetworkState.NetworkType connectionType = NetworkState.getNetworkType(_activity);

				// With no connection the error path counts an attempt and retries synchronously on
				// the calling thread.
				if (connectionType == NetworkState.NetworkType.TYPE_NOT_CONNECTED)
					onOriginTrackingError("not connected");
				else {
					// Only Wi-Fi is told apart; any other connected type is sent as "other".
					final String cType = (connectionType == NetworkState.NetworkType.TYPE_WIFI) ? "wifi" : "other";
					final String macAddress = NetworkState.getMACAddress(_activity);
					
					// Both hashes come out as empty strings when their input is null.
					final String md5macAddress = getMD5MacAddress(macAddress); 
					final String aid = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					final String odin1 = getODIN1(aid);
					final String oudid = OpenUDID_manager.getOpenUDID();
					
					// The request runs off the UI thread; _connectionBusy, set before it starts,
					// stops a second track() from starting another request while this one runs.
					_connectionBusy = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							// The shared list is cleared each time so parameters from a failed
							// attempt are not sent twice.
							_params.clear();
							_params.add(new BasicNameValuePair("mac", macAddress));
							_params.add(new BasicNameValuePair("macmd5", md5macAddress));
							_params.add(new BasicNameValuePair("did", aid));
							_params.add(new BasicNameValuePair("odin", odin1));							
							_params.add(new BasicNameValuePair("openudid", oudid));

							_params.add(new BasicNameValuePair("appid", _appId));
							_params.add(new BasicNameValuePair("connectionType", cType));
							
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"url : " + _post.getURI().toString());
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"appId : " + _appId);
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"mac : " + macAddress);
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"macmd5 : " + md5macAddress);
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"did : " + aid);
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"odin : " + odin1);
							if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"openudid : " + oudid);
				
				    		try {
				    			_encodedEntity = new UrlEncodedFormEntity(_params);
				    		} catch (UnsupportedEncodingException e) {
				    			onOriginTrackingError("url encoding error");
				    			return;
				    		}
				    		_post.setEntity(_encodedEntity);
				        	
				        	try {
				    			// Any exception from execute counts as one failed attempt.
				    			_httpResponse = _httpClient.execute(_post, _context);
				    		} catch (Exception e) {
				    			onOriginTrackingError("network error");
				    			return;
				    		}
				    		
				    		int status = _httpResponse.getStatusLine().getStatusCode();
				    		if (status == HttpStatus.SC_OK) {
				    			String body;
				    			try {
				    				body = EntityUtils.toString(_httpResponse.getEntity());
				    			} catch (Exception e) {
				    				onOriginTrackingError("http response error");
				    				return;
				    			}
				    			
				    			if (TrackerConsts.debug()) Log.d(DorrinexTracker.TAG,"response: " + body);
				    			
				    			JSONObject json;
				    			try {
				    				json = new JSONObject(body);
				    			} catch (JSONException e) {
				    				onOriginTrackingError("JSON response error");
				    				return;
				    			}
				    			
				    			String provenance;
								String originType = "";
				    			String originObject = "";
				    			
				    			// A status 200 answer without "provenance" still counts as a
				    			// failure; "type" and "value" are optional and stay empty when
				    			// absent.
				    			if (json.has("provenance")) {
				    				try {
										provenance = json.getString("provenance");
									} catch (JSONException e) {
										onOriginTrackingError("json provenance error");
										return;
									}
				    				if (json.has("type")) {
				    					try {
											originType = json.getString("type");
										} catch (JSONException e) {
											onOriginTrackingError("json type error");
											return;
										}
				    				}
				    				
				    				if (json.has("value")) {
				    					try {
				    						originObject = json.getString("value");
										} catch (JSONException e) {
											onOriginTrackingError("json value error");
											return;
										}
				    				}
				    				
				    				JSONObject analytics = new JSONObject();
				    				try {
				    					// Each value becomes the only key of a one-entry object
				    					// counted as 1, so provenance "web" gives
				    					// {"origin":{"web":1}}; empty type or value keys are left
				    					// out.
				    					analytics.put("origin", new JSONObject("{\"" + provenance + "\":1}"));
				    					if (!originType.equals(""))
				    						analytics.put("originType", new JSONObject("{\"" + originType + "\":1}"));
				    					if (!originObject.equals(""))
				    						analytics.put("originObject", new JSONObject("{\"" + originObject + "\":1}"));
				    				} catch (JSONException e) {
				    					onOriginTrackingError("json setAnalytics error");
				    					return;
				    				}
				    				
				    				SharedPreferences.Editor editor = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE).edit();
				    				// The origin is stored whether or not it is reported now, so
				    				// the replay branch of track() can send it later.
				    				editor.putString("origin", analytics.toString());
				    				editor.commit();
				    				
				    				// Checked again because trackReferrer may have set the tracked
				    				// flag while the request ran, in which case the referrer's
				    				// origin stands and this one is only stored.
				    				if (referralReceive && !verifIfOriginTracked()) {
						    			_aws.setAnalytics(analytics);
						    			
						    			editor = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE).edit();
					    				editor.putBoolean("tracked", true);
					    				editor.commit();
				    				}
				    				
				    				// Cleared only on this success path; every other exit from the
				    				// thread resets it through onOriginTrackingError.
				    				_connectionBusy = false;
				    			} else
				    				onOriginTrackingError("provenance error");
				    		} else {
				    			// The answer is read out so that the client's connection is free for the retry.
				    			EntityUtils.consumeQuietly(_httpResponse.getEntity());
				    			onOriginTrackingError("HTTP status error");
				    		}
						}	
					}).start();
					
				}
			}
			
		}

	}
	
	/** Gives to Tracker the referrer extracted by TrackerObserver 
	 * @param referrer Received referrer
	 */
	public void trackReferrer(String referrer) {
		// A referrer is reported only while nothing has been tracked; after that it is ignored.
		if(!verifIfOriginTracked()) {
			if (TrackerConsts.debug())
				Log.d(DorrinexTracker.TAG,"Dorrinex Tracker trackReferrer START - referrer: " + referrer);
			
			try {
				JSONObject analytics = new JSONObject();
				// Reports origin android, originType referrer and the decoded referrer string as
				// originObject, each counted as 1.
				analytics.put("origin", new JSONObject().put("android", 1));
				analytics.put("originType", new JSONObject().put("referrer", 1));
				analytics.put("originObject", new JSONObject().put(referrer, 1));
				_aws.setAnalytics(analytics);
			} catch (JSONException e) {
				Log.e(DorrinexTracker.TAG,"Provenance Tracking Error - " + e.toString());
			}
			
			SharedPreferences.Editor editor = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE).edit();
			// Set even when building the analytics failed, so a referrer is reported at most once.
			editor.putBoolean("tracked", true);
			editor.commit();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.OpenUDID.IOpenUDIDListener#onOpenUDIDRetrieved(java.lang.String)
	 */
	@Override
	public void onOpenUDIDRetrieved(String oudid) {
		if (TrackerConsts.debug())
			Log.d(DorrinexTracker.TAG,"OpenUDID retrieved - oudid: " + oudid);
		
		// Resumes the flow in track() that was waiting for OpenUDID.
		track();	
	}
	
	private void trackProvenance() {
		// A non-empty provenance is reported with originType notification; null or empty is
		// reported as originType app_icon.
		if (_provenance != null && !_provenance.equals("")) {
			try {
				JSONObject analytics = new JSONObject();
				analytics.put("origin", new JSONObject().put("android", 1));
				analytics.put("originType", new JSONObject().put("notification", 1));
				analytics.put("originObject", new JSONObject().put(_provenance, 1));
				_aws.setAnalytics(analytics);
			} catch (JSONException e) {
				Log.e(DorrinexTracker.TAG,"Provenance Tracking Error - " + e.toString());
			}
		}
		else {
			try {
				_aws.setAnalytics(new JSONObject("{\"origin\":{\"android\":1}, \"originType\":{\"app_icon\":1}}"));
			} catch (JSONException e) {
				Log.e(DorrinexTracker.TAG,"Provenance Tracking Error - " + e.toString());
			}
		}
	}
	
	private boolean verifIfOriginRetrieved() {
		SharedPreferences prefs = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE);
		// True once a request has stored a non-empty origin answer.
		return !prefs.getString("origin", "").equals("");
	}
	
	private boolean verifIfOriginTracked() {
		SharedPreferences prefs = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE);
		boolean tracked = prefs.getBoolean("tracked", false);
		return tracked;
	}
	
	private boolean verifIfReferrerTracked() {
		SharedPreferences prefs = _activity.getSharedPreferences("dorrinex-tracker", Context.MODE_PRIVATE);
		boolean tracked = prefs.getBoolean("referrer", false);
		
		// Also true when only tracked is set, so a referrer reported by trackReferrer is enough to
		// send track() to the launch-source branch.
		return (tracked || verifIfOriginTracked());
	}
	
	private void onOriginTrackingError(String error) {
		if (TrackerConsts.debug())
			Log.e(DorrinexTracker.TAG,"Origin Tracking Error - " + error);
		
		// The busy flag is cleared before retrying so the re-entered track() can start a new
		// request; failures take _tries to 1, then 2, then 3, so there are three attempts in all.
		_connectionBusy = false;
		_tries++;
		if (_tries < 3) track();
	}
	
	private String getMD5MacAddress(String macAddress) {
		String md5str = "";
	        
        try {
	        if (macAddress != null) {
	        	MessageDigest md5 = MessageDigest.getInstance("MD5");
	            byte[] md5bytes = md5.digest(macAddress.getBytes());
	            
	            StringBuffer md5buffer = new StringBuffer();
	            for (int i = 0; i < md5bytes.length; i++) {
	            	// Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and
	            	// its last two characters "ff" are kept, while 10 gives "a", padded to "0a";
	            	// the result is 32 lowercase hex characters.
	            	String hexa = Integer.toHexString(md5bytes[i]);
	            	if (hexa.length() == 1) {
	            		md5buffer.append("0");
	            		md5buffer.append(hexa.charAt(hexa.length()-1));
	            	} else {
	                     md5buffer.append(hexa.substring(hexa.length()-2));
	            	}
	            }
	            
	            md5str = md5buffer.toString();
	        }	              
        } catch (NoSuchAlgorithmException e) { }
        
        // Stays empty when the address is null or MD5 is unavailable.
        return md5str;
	}
	
	private String getODIN1(String aid) {
		String odin1 = "";

		try {
	        if (aid != null) {
	        	MessageDigest sha1 = MessageDigest.getInstance("SHA1");
	            byte[] sha1bytes = sha1.digest(aid.getBytes());
	            
	            StringBuffer sha1buffer = new StringBuffer();
	            for (int i = 0; i < sha1bytes.length; i++) {
		        	// Adding 0x100 forces three hex digits and substring(1) drops the leading one,
		        	// so byte 0x0a becomes "10a" and then "0a"; the result is 40 hex characters.
		        	String hexa = Integer.toString((sha1bytes[i] & 0xFF) + 0x100, 16).substring(1);
	            	 sha1buffer.append(hexa);
	            }
	            
	            odin1 = sha1buffer.toString();
	        }	              
        } catch (NoSuchAlgorithmException e) { }
        
        return odin1;
	}

}
