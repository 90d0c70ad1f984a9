/*
 * Fetches banner ad data for one slot from an ad server by HTTP POST, turns the JSON reply into a
 * banner and schedules the next fetch. getBanner sends device, locale and network fields from a
 * background thread. A 200 reply of "{}" is retried until three empty replies. A JSON body sets
 * the refresh delay and goes to generateBanner, which picks or creates an IBanner by type and
 * loads it. onBannerLoaded then starts a one-shot timer that calls getBanner again after that
 * delay. The connectionBusy and stopped flags are shared by callers, the request worker and the
 * timer thread.
 */
package com.dorrinex.lib.adserver;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.dorrinex.lib.adserver.core.BannerBasic;
import com.dorrinex.lib.adserver.core.BannerListener;
import com.dorrinex.lib.adserver.core.BannerText;
import com.dorrinex.lib.adserver.core.IBanner;
import com.dorrinex.lib.util.AdServerConsts;
import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.NetworkState.NetworkType;
import com.dorrinex.lib.util.PhoneState;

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

public class AdServerBannerConnector {
    private Activity _activity;
	private String _slotId;

	/**
	 * post, params and encodedEntity are single instances that every request reuses, so only one
	 * request may run at a time.
	 */
	private HttpClient httpClient;
    private CookieStore _cookieStore;
    private HttpContext _context;
    private HttpPost post;
    private HttpResponse httpResponse;
    /**
     * Counts consecutive "{}" replies; reset to zero after the third, and by stopBanner.
     */
    private int _tries;
    /**
     * True while a request worker runs; getBanner sends nothing while it is set, and every path
     * through the worker clears it.
     */
    private boolean connectionBusy;

    /**
     * Starts true; getBanner clears it and stopBanner sets it. When it is set, a reply's refresh
     * delay is zeroed, no banner is built and no timer is scheduled.
     */
    public boolean stopped;
    private List<NameValuePair> params;
    private UrlEncodedFormEntity encodedEntity;

    /**
     * Last parsed reply; generateBanner reads its fields, so it must be set before that call.
     */
    private JSONObject json;
    /**
     * Refresh delay in milliseconds, taken from the reply's "refresh" seconds; 0 means no
     * auto-refresh.
     */
    private int _refresh;

    private BannerListener bannerListener;

    /**
     * One-shot timer for the next refresh; null when none is scheduled.
     */
    private Timer _refreshTimer;
    
    /**
     * Banners reused by type, holding at most one per type, since getBanner(String) returns an
     * existing match before it adds anything.
     */
    private List<IBanner> banners;

    // ----------------------------------------------------------------------------------
    // CONSTRUCTOR
    // ----------------------------------------------------------------------------------
    public AdServerBannerConnector(Activity activity, String slotId, BannerListener listener) {
        _activity = activity;
		_slotId = slotId;
        bannerListener = listener;

        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, NetworkState.getUserAgent(_activity));
        post = new HttpPost(AdServerConsts.baseURI());
        params = new ArrayList<NameValuePair>();


        _cookieStore = new BasicCookieStore();
        _context = new BasicHttpContext();
        // Binding the cookie store to the context keeps server cookies across all requests from
        // this connector, because every execute passes _context.
        _context.setAttribute(ClientContext.COOKIE_STORE, _cookieStore);

        _tries = 0;
        connectionBusy = false;

        // A new connector counts as stopped until getBanner is first called, so onBannerLoaded and
        // startRefresh do nothing before that.
        this.stopped = true;
        
        banners = new ArrayList<IBanner>();
    }

    // ---------------------------------------------------------------------
	// GET Banner Data from AdServer
	// ---------------------------------------------------------------------
    public void getBanner() {
        if (AdServerConsts.debug()) Log.d("DorrinexAd","Dorrinex AdServer GetBanner START");
        
        this.stopped = false;
        // The listener is notified on every call, even when a request is already running and this
        // call sends nothing.
        bannerListener.onRefresh();
        if (!this.connectionBusy) {
            final String deviceId = PhoneState.getDeviceId(_activity);
            final String locale = Locale.getDefault().toString();			
            final String aid=Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ODIN-1 is the lowercase hex SHA-1 of the ANDROID_ID; getODIN1 gives an empty string
            // when the ID is null.
            final String odin1 = getODIN1(aid);
            final NetworkType networkType = NetworkState.getNetworkType(_activity);
            // With no connection no request is sent and connectionBusy stays false.
            if (networkType==NetworkType.TYPE_NOT_CONNECTED) {
                AdServerSessionEvents.onBannerNoNetworkAvailable();
            } else {
                // Any type other than TYPE_WIFI and TYPE_3G is sent as "other".
                final String connectionType = ((networkType == NetworkType.TYPE_WIFI) ? "wifi" : ((networkType == NetworkType.TYPE_3G) ? "3g" : "other"));
                // Set before the worker starts, so a second quick call finds the connector busy
                // and the calls never share the post, params and httpResponse fields.
                this.connectionBusy = true;
                // The network call runs on its own thread; results reach callers only through
                // AdServerSessionEvents and the banner's load.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The shared list is cleared first because the same list is refilled
                            // for every request.
                            AdServerBannerConnector.this.params.clear();
                            AdServerBannerConnector.this.params.add(new BasicNameValuePair("slotId", AdServerBannerConnector.this._slotId));
                            AdServerBannerConnector.this.params.add(new BasicNameValuePair("uid", deviceId));
                            AdServerBannerConnector.this.params.add(new BasicNameValuePair("odin", odin1));
                            AdServerBannerConnector.this.params.add(new BasicNameValuePair("locale", locale));
                            AdServerBannerConnector.this.params.add(new BasicNameValuePair("connectionType", connectionType));
                            AdServerBannerConnector.this.params.add(new BasicNameValuePair("OS", "android"));

                            AdServerBannerConnector.this.encodedEntity = new UrlEncodedFormEntity(AdServerBannerConnector.this.params);
                            AdServerBannerConnector.this.post.setEntity(AdServerBannerConnector.this.encodedEntity);
                            if (AdServerConsts.debug()) Log.d("DorrinexAd","url : " + AdServerBannerConnector.this.post.getURI().toString());
                            if (AdServerConsts.debug()) Log.d("DorrinexAd","user agent : " + NetworkState.getUserAgent(AdServerBannerConnector.this._activity));
                            if (AdServerConsts.debug()) Log.d("DorrinexAd","datas : slotId="+_slotId+", uid="+deviceId+", odin="+odin1+", locale="+locale+", connectionType="+connectionType+", OS="+"android");

                            // Blocking call; passing _context sends and stores cookies through
                            // _cookieStore.
                            AdServerBannerConnector.this.httpResponse = AdServerBannerConnector.this.httpClient.execute(AdServerBannerConnector.this.post, AdServerBannerConnector.this._context);
                            // Status
                            int status = AdServerBannerConnector.this.httpResponse.getStatusLine().getStatusCode();
                            if (AdServerConsts.debug()) Log.d("DorrinexAd","Response Status : "+status);

                            if(status==HttpStatus.SC_OK) {// 200

                                // The body is read only for a 200 reply; any other status is a
                                // retrieving failure with no retry.
                                String response =  EntityUtils.toString(AdServerBannerConnector.this.httpResponse.getEntity());
                                if (AdServerConsts.debug()) Log.d("DorrinexAd","Response : "+ response);
                                
                                AdServerSessionEvents.onBannerRetrievingSuccess();

                                // Only this exact text counts as an empty reply; any other text,
                                // such as "{ }" with a space, goes to the JSON parser.
                                if (response.equals("{}")) {		
                                    if (AdServerConsts.debug()) Log.d("DorrinexAd","Wait For Retry");
                                    AdServerBannerConnector.this.connectionBusy = false;//free as soon as can for retrying
                                    // Trace: replies {}, {}, {} give _tries 1 and then 2, and each
                                    // of those calls getBanner again from this worker thread. The
                                    // third gives 3, which resets it to 0 and reports failure, so
                                    // three requests are sent in all.
                                    AdServerBannerConnector.this._tries++;
                                    if (AdServerBannerConnector.this._tries<3) { // Retry request 3 times before notify failed
                                        getBanner();
                                    } else {
                                        AdServerBannerConnector.this._tries=0;
                                        AdServerSessionEvents.onBannerRetrievingFailure();						
                                    }

                                } else {																							
                                    try {
                                        AdServerBannerConnector.this.json = new JSONObject(response);
                                        // Reset first so that a "refresh" of "null" or "0" turns
                                        // auto-refresh off; e.g. "refresh": 30 gives 30000 ms.
                                        AdServerBannerConnector.this._refresh = 0;
                                        if (!AdServerBannerConnector.this.json.getString("refresh").equals("null")&&!AdServerBannerConnector.this.json.getString("refresh").equals("0")) {
                                            // A non-numeric value throws NumberFormatException,
                                            // which the outer catch reports as a retrieving
                                            // failure; a missing "refresh" key throws
                                            // JSONException instead.
                                            AdServerBannerConnector.this._refresh = Integer.parseInt(AdServerBannerConnector.this.json.getString("refresh")) * 1000;
                                        }
                                        if (AdServerBannerConnector.this.stopped==true) AdServerBannerConnector.this._refresh = 0; //No Refresh if user ask for STOP

                                    } catch (JSONException e) {
                                        if (e!=null&&e.getMessage()!=null) Log.e("DorrinexAd",e.getMessage());
                                        AdServerSessionEvents.onBannerRetrievingFailure();
                                        AdServerBannerConnector.this.connectionBusy = false;
                                        return;
                                    }
                                    // connectionBusy is cleared only after generateBanner returns,
                                    // so a getBanner call made during it sends nothing.
                                    generateBanner();
                                    AdServerBannerConnector.this.connectionBusy = false;
                                }
														
                            } else {
                                AdServerSessionEvents.onBannerRetrievingFailure();
                                AdServerBannerConnector.this.connectionBusy = false;
                            }
                        } catch (Exception e) {
                            if (e!=null&&e.getMessage()!=null) Log.e("DorrinexAd",e.getMessage());
                            AdServerSessionEvents.onBannerRetrievingFailure();
                            AdServerBannerConnector.this.connectionBusy = false;
                        }
                    }

                }).start();									
            }
        }
	}
	
	// ---------------------------------------------------------------------
	// STOP Banner instance	
	// ---------------------------------------------------------------------
	public void stopBanner() {
		// Cancels any pending refresh and marks the connector stopped; a request already in flight
		// still completes, but its reply sets no refresh delay and builds no banner.
		stopRefresh();
        this.stopped = true;
        this._refresh = 0;
        _tries = 0;
	}

    // ---------------------------------------------------------------------
	// CALLED When Banner is Loaded	
	// ---------------------------------------------------------------------
    public void onBannerLoaded() {	//Start Refresh if Banner have been loaded    	
    	// Any earlier pending refresh is cancelled before a new one is set.
    	if (this.stopped==false&&this._refresh > 0) {
    		if (AdServerConsts.debug()) Log.d("DorrinexAd","Auto-Refresh in "+this._refresh+" milliseconds.");					
    		stopRefresh();
    		startRefresh();
    	}
    }

    // ---------------------------------------------------------------------
	// Start Refresh of Banner
	// ---------------------------------------------------------------------
    public void startRefresh() {
    	if (this.stopped==false&&this._refresh > 0) {
            _refreshTimer					= new Timer();
            // One-shot: the task fires once after _refresh ms, and the next refresh is scheduled
            // only when onBannerLoaded runs again.
            _refreshTimer.schedule(new TimerTask(){
    			@Override
                public void run(){
    				// getBanner runs on the timer thread and only starts the request worker;
    				// stopRefresh then releases this timer, whose task has already run.
    				getBanner();							
    				stopRefresh();						
    			}
    			}, _refresh);
        	}
    }
    
    // ---------------------------------------------------------------------
	// Stop Refresh of Banner
	// ---------------------------------------------------------------------
    public synchronized void stopRefresh() {
		// Synchronized because it runs from the timer thread and from callers; cancel ends the
		// timer thread and purge drops its cancelled tasks.
		if (_refreshTimer != null) {
			_refreshTimer.cancel();
			_refreshTimer.purge();
			_refreshTimer = null;
        }
	 }

    // ---------------------------------------------------------------------
	// Destroy Banner instance
	// ---------------------------------------------------------------------
    public void dispose() {
    	// No other method may be called after this: getBanner, for one, calls the listener, which
    	// is now null.
    	_activity = null;
    	_slotId = null;
    	httpClient = null;
    	_cookieStore = null;
        _context = null;
        post = null;
        httpResponse = null;
        connectionBusy = false; 
        params = null;
        encodedEntity = null;
        json = null;
    	bannerListener = null;
    	
    	banners.clear();
    	banners = null;

        if (_refreshTimer != null) {
        	_refreshTimer.cancel();
        	_refreshTimer.purge();
        	_refreshTimer = null;
        }
    }
    
    // ----------------------------------------------------------------------
    // GENERATE Banner from received datas
    // ----------------------------------------------------------------------
    private void generateBanner() {
    	// When stopped, nothing is built and nothing is reported.
    	if (this.stopped == false) {
    		if (AdServerConsts.debug()) Log.d("DorrinexAd","Generate Banner");
    		
    		try {
    			
    			IBanner banner;
    			if (AdServerConsts.debug()) Log.d("DorrinexAd","Create new Banner");
    			// Picks a cached or new banner by the reply's "type"; for an unknown type this is
    			// null, and the load call throws, which the catch reports as a loading failure.
    			banner = getBanner(json.getString("type"));

        		// A missing key throws JSONException before load, which counts as a loading
        		// failure; _slotId sits at index 7, between textcolor and text.
        		String[] arr ={json.getString("image"),
        				json.getString("url"), 
        				json.getString("pixel"), 
        				json.getString("cid"), 
        				json.getString("clickcount"),
        				json.getString("bgcolor"),
        				json.getString("textcolor"),
        				_slotId,
        				json.getString("text")};            	       
        		banner.load(_activity, this, bannerListener, arr );

    		} catch (Exception e) {
                if (e!=null&&e.getMessage()!=null) Log.e("DorrinexAd",e.getMessage());
    			AdServerSessionEvents.onBannerLoadingFailure();		
    		}
    	}
    }
    
    // -------------------------------
 	// GET Banner from List
 	// -------------------------------
     private IBanner getBanner(String type) {
    	 // Linear search by type; an existing instance of that type is returned and reused for the
    	 // new ad.
    	 IBanner b = null;
    	 for (IBanner banner : banners) {
    		 b = banner;
    		 if (b.getType().equals(type)) return b;
    	 }
    	 b = null; // a type with no cached banner gets a new one, or none when unknown
    	 
    	 // Only "banner" and "text" are known; e.g. "video" returns null and is not cached.
    	 if (type.equals("banner")) {	// BANNER
             b = new BannerBasic();
         } else if (type.equals("text")) {	// TEXT
             b = new BannerText();
         }

    	 // Unknown types are not cached
    	 if (b != null) banners.add(b);
    	 return b;
     }
	
     // ---------------------------------
	 // Hash Android ID with SHA1 (ODIN-1)
	 // ---------------------------------
     private String getODIN1(String s) {
		    // Returns "" for a null input or when SHA1 is unavailable.
		    String res = "";
		    try {
		    	if (s!=null) {			    	
			        // getBytes uses the platform default charset.
			        byte[] data = MessageDigest.getInstance("SHA1").digest((s).getBytes());
			        StringBuffer sb = new StringBuffer();
			        for (int i = 0; i < data.length; i++ ) {
			            // Adding 0x100 and dropping the first digit zero-pads each byte to two hex
			            // digits, e.g. 0x0A gives 0x10A, then "10a", then "0a"; the 20 SHA-1 bytes
			            // give 40 characters.
			            sb.append( Integer.toString((data[i] & 0xFF) + 0x100, 16).substring(1) );
			        }
			        res=sb.toString();
		    	}
		    } catch (NoSuchAlgorithmException e) { 
		    	// SHA1 unavailable: empty id is sent
		    }
		    return res;
		}   
}
