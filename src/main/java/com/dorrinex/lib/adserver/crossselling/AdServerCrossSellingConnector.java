/*
 * Fetches cross-selling ad data for one slot from the ad server and reports clicks on it.
 * getCrossSelling posts the slot id to index.json on a worker thread and passes the outcome back
 * through CrossSellingHandler messages to the caller's ICrossSellingCallback: 0 carries the parsed
 * JSONArray, 1 means no network and 2 means failure. The _connectionBusy flag is shared between
 * the caller and the worker, so only one retrieval runs at a time. onClick posts the slot id and
 * cid to clic.json on its own thread, then opens the ad's link in a browser. dispose nulls the
 * references and resets the flag, so it is meant as the last call.
 */
package com.dorrinex.lib.adserver.crossselling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrinex.lib.util.AdServerConsts;
import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.NetworkState.NetworkType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Class AdServerCrossSellingConnector is used to communicate with the Dorrinex
 * ad server.
 */
public class AdServerCrossSellingConnector {
	
	/** The _activity. */
	private Activity _activity;
	
	/** The _slot id. */
	private String _slotId;
	
	/** The _httpClient. */
	private HttpClient _httpClient;
	
	/** The _post. */
	private HttpPost _post;
	
	/** The _params. */
	private List<NameValuePair> _params;
	
	/** The _encoded entity. */
	private UrlEncodedFormEntity _encodedEntity;
	
	/** The c store. */
	private CookieStore _cookieStore;
	
	/** The _context. */
	private HttpContext _context;
	
	/** The _httpResponse. */
	private HttpResponse _httpResponse;
	
	/** The _handler. */
	private CrossSellingHandler _handler;
	
	/** The _connection busy. */
	private boolean _connectionBusy;
	
	/** The _httpClient clic. */
	private HttpClient _httpClientClic;
	
	/** The _post clic. */
	private HttpPost _postClic;
	
	/** The _params clic. */
	private List<NameValuePair> _paramsClic;
	
	/** The _encoded entity clic. */
	private UrlEncodedFormEntity _encodedEntityClic;
	
	/**
	 * Instantiates a new cross selling connector.
	 * 
	 * @param activity            The activity used for the network state, the user agent and opening links.
	 * @param slotId             The id of the slot of the ad to retrieve.
	 */
	public AdServerCrossSellingConnector(Activity activity, String slotId){
		// Two separate clients are kept: _httpClient with a cookie store for retrieval, _httpClientClic without
		// one for click reports, so click requests never share the retrieval cookies.
		_activity = activity;
		_slotId = slotId;
		// The retrieval client sends the device user agent that NetworkState builds from the
		// activity.
		_httpClient = new DefaultHttpClient();
		_httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, NetworkState.getUserAgent(_activity));
		
		// The URL is fixed when the connector is built, so a later change to crossSellingBaseURI
		// does not affect this instance.
		_post = new HttpPost(AdServerConsts.crossSellingBaseURI() + "/index.json");
		_params = new ArrayList<NameValuePair>();
		_cookieStore =  new BasicCookieStore();
		_context = new BasicHttpContext();
        // Every retrieval passes this same context, so cookies the server sets are kept and sent
        // back on later retrievals by this connector.
        _context.setAttribute(ClientContext.COOKIE_STORE, _cookieStore);
        
        // The click client gets no context, so click reports do not carry the retrieval cookies.
        _httpClientClic = new DefaultHttpClient();
        _httpClientClic.getParams().setParameter(CoreProtocolPNames.USER_AGENT, NetworkState.getUserAgent(_activity));
        _postClic = new HttpPost(AdServerConsts.crossSellingBaseURI() + "/clic.json");
        
        _connectionBusy = false;
	}
	
	/**
	 * The Class CrossSellingHandler.
	 */
	static class CrossSellingHandler extends Handler {
        
        /** The _callback. */
        private WeakReference<ICrossSellingCallback> _callback;
        
        /**
         * Instantiates a new cross selling handler.
         * 
         * @param callback The callback.
         */
		public CrossSellingHandler(ICrossSellingCallback callback) {
 			// A weak reference keeps the handler from holding the callback, which is often an
 			// activity, alive; once it is collected, the get() != null checks drop the messages.
 			_callback = new WeakReference<ICrossSellingCallback>(callback);
 		}
		
		/**
		 * Sets the callback.
		 * 
		 * @param callback the new callback
		 */
		public void setCallback(ICrossSellingCallback callback) {
			// Only the newest callback is kept, so a message still pending goes to whichever
			// callback was set last.
			if(_callback != null)
				_callback.clear();
			_callback = new WeakReference<ICrossSellingCallback>(callback);
		}
		
        /* (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
        	
            // Codes: 0 for success with msg.obj as a JSONArray, 1 for no network, 2 for failure;
            // any other code is ignored.
            switch (msg.what) {   
	            case 0:	
	            	if (_callback.get() != null)
	            		_callback.get().onCrossSellingRetrievingSuccess((JSONArray) msg.obj);
	            	break;
	            	
	            case 1:
	            	if (_callback.get() != null)
	            		_callback.get().onNoNetworkAvailable();
	            	break;
	            	
	            case 2:
	            	if (_callback.get() != null)
	            		_callback.get().onCrossSellingRetrievingFailure();
	            	break;
            }
        }
    }
	
	/**
	 * Gets the cross selling.
	 * 
	 * @param callback the callback
	 */
	public void getCrossSelling(ICrossSellingCallback callback){
		
		if (AdServerConsts.debug())
			Log.d("DorrinexAd", "Dorrinex AdServer GetCrossSelling START");
		
		// The handler is created once, with the looper of the thread making the first call, so
		// every callback runs on that thread. Later calls only swap the callback.
		if (_handler == null )
			_handler = new CrossSellingHandler(callback);
		else
			_handler.setCallback(callback);
		
		// While a request is in flight the call just updates the callback, and the running
		// request's result goes to it.
		if(!_connectionBusy){
			
			NetworkType networkType = NetworkState.getNetworkType(_activity);
			
			// With no connection, code 1 is sent at once and no thread is started, so the busy
			// flag stays false.
			if (networkType == NetworkType.TYPE_NOT_CONNECTED)
				_handler.sendMessage(_handler.obtainMessage(1));
			else
		        {
		        	// Set before the worker starts, so a second quick call finds the connector busy.
		        	_connectionBusy = true;
		        	new Thread(new Runnable(){
		        		public void run() {
					        
					        try{
					        	// The parameter list is reused across calls and is cleared so
					        	// slotId is not sent twice.
					        	_params.clear();
					        	
					        	_params.add(new BasicNameValuePair("slotId", _slotId));
					        	
					        	 _encodedEntity = new UrlEncodedFormEntity(_params);
					        	
				                _post.setEntity(_encodedEntity);
				                
				                if (AdServerConsts.debug())
									Log.d("DorrinexAd", "url : " + _post.getURI().toString());
				                
								if (AdServerConsts.debug())
									Log.d("DorrinexAd", "user agent : " + NetworkState.getUserAgent(_activity));
								
								if (AdServerConsts.debug())
									Log.d("DorrinexAd", "datas : " + "slotId=" + _slotId );
					        	
	
								// Runs with _context, so the shared cookie store is read and
								// updated.
								_httpResponse = _httpClient.execute(_post, _context);
								int iStatus = _httpResponse.getStatusLine().getStatusCode();
								
								if (AdServerConsts.debug())
									Log.d("DorrinexAd", "Response Status : " + iStatus);
								
								// Only status 200 has its body read; any other status reports code
								// 2.
								if (iStatus == HttpStatus.SC_OK)
								{
									String serverData = EntityUtils.toString(_httpResponse.getEntity());
									
									if (AdServerConsts.debug())
										Log.d("DorrinexAd", "Response : " + serverData);
									
									
									// An empty body counts as a failure rather than an empty list.
									if(serverData.equals("")) {
										
										if (AdServerConsts.debug())
											Log.d("DorrinexAd", "Response is empty");
										
										_connectionBusy = false;
										_handler.sendMessage(_handler.obtainMessage(2));
										
									} else {

										JSONArray json;
										// On a parse error the catch releases the flag itself,
										// because the early return skips the code after the try.
										try {
											json = new JSONArray(serverData);
										} catch (JSONException e) {
											if ( e != null &&  e.getMessage() != null)
						 				        Log.e("DorrinexAd", e.getMessage());
											_handler.sendMessage(_handler.obtainMessage(2));
											_connectionBusy = false;
											return;
										}

										// The parsed array travels as msg.obj and is cast back in
										// case 0 of the handler.
										_handler.sendMessage(_handler.obtainMessage(0, json));
										_connectionBusy = false;
									}

								} else {
									_handler.sendMessage(_handler.obtainMessage(2));
									_connectionBusy = false;
								}
					        } catch (Exception e) {
					        	if ( e != null &&  e.getMessage() != null)
					        		Log.e("DorrinexAd", e.getMessage());
					        	_handler.sendMessage(_handler.obtainMessage(2));
					        	_connectionBusy = false;
					        }
	        		}
		        }).start();
		        
		        }
		}
	}

	/**
	 * On click.
	 * 
	 * @param cid the c id
	 * @param url the url
	 */
	public void onClick(final String cid, final String url)
	{	
        if (AdServerConsts.debug())
            Log.d("DorrinexAd", "Cross-Selling CLICK - cid: "+ cid + ", url: " + url);
        
        // The click report is sent without waiting: it gets no callback and its errors are only
        // logged.
        new Thread(new Runnable(){
            public void run() {
            	
            	// A new parameter list is built for each click, holding the slot id and the
            	// clicked cid.
            	_paramsClic = new ArrayList<NameValuePair>();
            	_paramsClic.add(new BasicNameValuePair("slotId", _slotId));
            	_paramsClic.add(new BasicNameValuePair("cid", cid));
                
                try {
                	_encodedEntityClic = new UrlEncodedFormEntity(_paramsClic);
	                _postClic.setEntity(_encodedEntityClic);
                } catch (Exception e) {
                	if ( e != null &&  e.getMessage() != null)
                    	Log.e("DorrinexAd", e.getMessage());
                }
                
                try {
                     // consumeQuietly reads and releases the response entity, so the connection
                     // can be reused; the response content is ignored.
                     EntityUtils.consumeQuietly(_httpClientClic.execute(_postClic).getEntity());
                     
                } catch (Exception e) {
                	if ( e != null &&  e.getMessage() != null)
                    	Log.e("DorrinexAd", e.getMessage());
                }
            }
        }).start();
        
        // The browser is opened right away on the calling thread, without waiting for the click
        // report. An empty url or the literal text "null" opens nothing.
        if(!url.equals("null") && !url.equals("")) {
        	String urlDisp = url;
        	if(!urlDisp.startsWith("http:") && !urlDisp.startsWith("https:")) 
        		urlDisp = "http:" + url;
    		// ACTION_VIEW lets the system pick the app that handles the URI.
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDisp));
    		_activity.startActivity(browserIntent);
        }
	}
	
	/**
	 * Clean the object before dispose to free the memory.
	 */
	public void dispose(){
		// Nulling the activity drops the connector's hold on it; the handler's callback was only
		// held weakly.
		_activity = null;
		_slotId = null;
		_httpClient = null;
		_cookieStore = null;
		_context = null;
		_post = null;
		_httpResponse = null;
		_connectionBusy = false;
		_params = null;
		_encodedEntity = null;
		_httpClientClic = null;
		_postClic = null;
		_paramsClic = null;
		_encodedEntityClic = null;
	}
}
