package com.dorrinex.lib.webservice;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.PhoneState;
import com.dorrinex.lib.util.WebserviceConsts;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceConnector {
    private final static String TAG = "DorrinexWS";
	
	// Authentication infos
	public static String APP_ID = "";
	private static String _API_KEY = "";
	public static String TOKEN = "";


	// Connection Parameters	
	private Activity _activity;
	private HttpPost _post;
	private ClientConnectionManager _connManager;
	private HttpClient _httpClient;
	private HttpResponse _httpResponse;
	
	// Listener
	private IWSListener _listener;
	
	// Others	
	private boolean _isConnected;
	private boolean _connecting;	
	private int _connectionAttempts;
	private List<WSRequest> _idleRequests;
	private WSRequest _idleRequest;
	
	// Webservice Request
	private WSRequestStorage _storage;	
	private SchemeRegistry _scheme;
	
	public WebserviceConnector(Activity activity, String appid, String apikey, IWSListener listener) 
	{
		_activity = activity;
		APP_ID = appid;
		_API_KEY = apikey;
		_listener = listener;		
		
		_scheme = new SchemeRegistry();
		_scheme.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		_scheme.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		WSRequestsPool.initialize( 1 , 1);
		_idleRequests = new ArrayList<WSRequest>();
		_storage = new WSRequestStorage(_activity , APP_ID);
		_connectionAttempts = 0;
		_connecting = false;
		_isConnected = false;
	}
	
	// Main function for sending request to webservice; synchronized like the callbacks, so the
	// queue and the connection flags change on one thread at a time.
	public synchronized void request(String function , List<NameValuePair> args , boolean storable , IWSCallback callback) 
	{
		// Display query information
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request START - function: "+function+", args: "+args.toString());
		
		WSRequest request = WSRequestsPool.getWSRequest();
		// An empty pool is reinitialized rather than growing, so the request is never null
		// afterwards as long as initialize refills it.
		if(request == null) {
			WSRequestsPool.initialize( 1 , 1);
			request = WSRequestsPool.getWSRequest();
		}
		// TOKEN and _httpClient are captured at this point. A request built before authentication carries
		// the old or empty token and a possibly null client, which is why offline-queued requests
		// are rebuilt through request() after connecting.
		request.initialize(this , _httpClient , function, args, TOKEN, storable , callback);
		NetworkState.NetworkType networkType = NetworkState.getNetworkType(_activity);
		// Only 3G and Wi-Fi count as usable. Any other network type is handled like having no
		// network.
		if( networkType != NetworkState.NetworkType.TYPE_3G && networkType != NetworkState.NetworkType.TYPE_WIFI ) 
		{
			// Error connection
			onNoNetworkAvailable(request);
			// _connManager exists only after connection() has run, so it is shut down only when a
			// connection was established.
			if(_isConnected) {
				_connManager.shutdown();
			}			
			_isConnected = false;
		}
		else 
		{
			if(!_isConnected) {
				// The request is queued until authentication finishes. onConnectionSuccess then
				// replays it through request(), which pulls a fresh pooled request for it.
				_idleRequests.add(request);
				connection();
			}
			else {
				if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request RUN - id: "+request.getRequestId()+", function: "+function);
				new Thread( request ).start();
			}
		}
	}
	
	private void connection() 
	{
		// Guards against starting a second auth thread while one is in flight. Requests that
		// arrive meanwhile only queue up in _idleRequests.
		if(!_connecting) 
		{
			if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Connection & Authentification START - attempt : "+_connectionAttempts);
			_connecting = true;
			_connectionAttempts ++;
			HttpParams httpParams = new BasicHttpParams();
			ConnPerRoute connectionsPerRoute = new ConnPerRouteBean(10);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connectionsPerRoute);		
			ConnManagerParams.setMaxTotalConnections(httpParams, 20);		
			
			// A new manager and client are built on every attempt, and the previous _connManager
			// is not shut down here. Requests already initialized keep the client they were given.
			_connManager = new ThreadSafeClientConnManager(httpParams, _scheme);//sets connection manager specific parameters
			_httpClient=new DefaultHttpClient(_connManager, new BasicHttpParams());
			
			/*** Set the timeout in milliseconds until a connection is established.
		     The default value is zero, that means the timeout is not used. */
			_httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			/*** Set the default socket timeout (SO_TIMEOUT) in milliseconds
		     which is the timeout for waiting for data. */
			_httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			/*** Timeout in milliseconds to use when requesting a connection from the manager */
			_httpClient.getParams().setLongParameter(ConnManagerPNames.TIMEOUT, 5000);
			/*** Determines the size of the internal buffer used to buffer data read from the underlying socket. */
			_httpClient.getParams().setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
			
			Thread auth = new Thread( new Runnable() {
				@Override
				public void run() {
					if(WebserviceConsts.debug()) Log.d(TAG , "BASE_URI: "+WebserviceConsts.baseURI());
					if(WebserviceConsts.debug()) Log.d(TAG , "DeviceId: "+PhoneState.getDeviceId(_activity));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appid", APP_ID));
					params.add(new BasicNameValuePair("key",_API_KEY));
					params.add(new BasicNameValuePair("nid",PhoneState.getDeviceId(_activity)));
					params.add(new BasicNameValuePair("plateform","android"));
					
					// Runs on the auth thread. _post and _httpResponse are shared fields, so overlapping
					// auth runs would overwrite each other; the _connecting flag prevents that.
					_post = new HttpPost(WebserviceConsts.baseURI()+"auth/");
					try {
						_post.setEntity(new UrlEncodedFormEntity(params));
					} 
					catch (UnsupportedEncodingException e) {
						if (e != null && e.getMessage() != null){Log.e(TAG,e.getMessage());}
						onConnectionError("Dorrinex Webservice Connection Error - URL Encoding: "+e.getMessage());
						return;
					}
					try {
						_httpResponse = _httpClient.execute(_post);
					} catch (ClientProtocolException e) {
						if (e != null && e.getMessage() != null){Log.e(TAG,e.getMessage());}
						onConnectionError("Dorrinex Webservice Connection Error - Client Protocol: "+e.getMessage());
						return;
					} catch (IOException e) {
						if (e != null && e.getMessage() != null){Log.e(TAG,e.getMessage());}
						onConnectionError("Dorrinex Webservice Connection Error - IO: "+e.getMessage());
						return;
					}
					// Response
					int status = _httpResponse.getStatusLine().getStatusCode();
					String response ="";
					if(status == HttpStatus.SC_OK){
						try {
							response = EntityUtils.toString(_httpResponse.getEntity());
						}
						catch (ParseException e) {
							if (e != null && e.getMessage() != null){Log.e(TAG,e.getMessage());}
							onConnectionError("Dorrinex Webservice Connection Error - Parsing: "+e.getMessage());
							return;
						} catch (IOException e) {
							if (e != null && e.getMessage() != null){Log.e(TAG,e.getMessage());}
							onConnectionError("Dorrinex Webservice Connection Error - IO 2: "+e.getMessage());
							return;
						}
						
						if(WebserviceConsts.debug()) Log.d(TAG, "connection response received");
						
						JSONObject json;
						try{
							json = new JSONObject(response);
							// A missing or non-string "token" raises JSONException and is handled
							// as a connection error, which triggers a retry.
							TOKEN = json.getString("token");
						}
						catch (JSONException e) {
							if (e != null && e.getMessage() != null){Log.e(TAG,e.getMessage());}
							onConnectionError("Dorrinex Webservice Connection Error : "+e.getMessage());
							return;
						}
						
						if(WebserviceConsts.debug()) Log.d(TAG, "access token received");
						onConnectionSuccess();
					}
					else {
						EntityUtils.consumeQuietly(_httpResponse.getEntity());
						onConnectionError("Dorrinex Webservice Connection Status Error : "+status);
						return;
					}
					
				}//End run()
			} );
			auth.start();
		}
	}
	
	private void proceedSavedRequest() 
	{
		// First try to check in stored data
		String[] datas = _storage.loadRequest();
		// The stored request is replayed before any request queued in memory. It is re-sent as
		// storable with no callback, so the original caller is never notified.
		if(datas != null)
		{
			String function = datas[0];
			String params = datas[1];
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			// Proceed params for arraylist
			int l = datas[1].length();
			// Length 2 is the empty list "[]", which yields no params.
			if(l > 2) {
				// Stored params are parsed back from a List.toString() form such as "[a=1, b=]":
				// the outer brackets are dropped, then pairs are split on ", " and on their first
				// "=", so an empty value stays empty. A value containing ", " will not round-trip,
				// and a pair with no "=" throws ArrayIndexOutOfBoundsException.
				String[] paramsTab = params.substring(1, l-1).split(", ");
				for( String elem : paramsTab )
					listParams.add( new BasicNameValuePair(elem.split("=", 2)[0] , elem.split("=", 2)[1]) );
			}
			request(function , listParams , true , null);
		}
		else
		{
			// Second check in ram if exist a request
			if(_idleRequests.size() > 0)
			{
				_idleRequest = _idleRequests.remove(0);
				// Replaying the request calls request() again while this monitor is still held.
				// The queued copy is returned to the pool only after its arguments have been
				// copied into the new request.
				request(_idleRequest.getFunction() , _idleRequest.getArgs() , _idleRequest.isStorable() , _idleRequest.getCallback());
				WSRequestsPool.disposeWSRequest(_idleRequest);
				_idleRequest = null;
			}
		}
	}
	
	/**
	 * Callback code 1 means there is no network. The request is saved for a later replay and its
	 * pooled object is released.
	 */
	private synchronized void onNoNetworkAvailable( WSRequest request ) 
	{
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice NO NETWORK AVAILABLE");
		request.runCallback(1);
		_storage.saveRequest(request);
		WSRequestsPool.disposeWSRequest( request );
	}	
	
	private synchronized void onConnectionSuccess( ) 
	{
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Connection SUCCESS");
		_isConnected = true;
		_connecting = false;
		// Initializes number of connection attempts to zero for later
		_connectionAttempts = 0;
		// Each success replays at most one pending request. The rest are drained in a chain as
		// each later request succeeds or fails.
		proceedSavedRequest();
	}
	
	private synchronized void onConnectionError( String message ) 
	{
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Connection ERROR");
		_connecting = false;
		// Retries run again from this callback without delay. Because connection() increments the
		// counter first, there are four auth attempts in all (counter 1 to 4) before queued work
		// is given up.
		if(_connectionAttempts < 4) connection();
		else {
			// Initializes number of connection attempts to zero for later
			_connectionAttempts = 0;
			// Error connection: every queued request is told and saved
			while(_idleRequests.size() > 0)
			{
				_idleRequest = _idleRequests.remove(0);
				_idleRequest.runCallback(1);
				_storage.saveRequest(_idleRequest);
				WSRequestsPool.disposeWSRequest( _idleRequest );
				_idleRequest = null;
			}
		}
	}
	
	public synchronized void onRequestSuccess( WSRequest request ) 
	{
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request SUCCESS - requestId: "+request.getRequestId());
		if(WebserviceConsts.debug()) Log.d(TAG , "response: "+request.getResponse());
		request.runCallback(0);
		WSRequestsPool.disposeWSRequest( request );
		proceedSavedRequest();
	}
	
	public synchronized void onRequestConnectionError( WSRequest request ) 
	{
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request Connexion ERROR - requestId: "+request.getRequestId());
		// isAlive() decides whether another retry thread is started. Once it is false, the request
		// is finished with code 2 and, only in the connection-error case, saved for replay.
		if(request.isAlive())
		{
			if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request RETRY - id: "+request.getRequestId()+", function: "+request.getFunction());
			new Thread( request ).start();
		}
		else 
		{
			request.runCallback(2);
			_storage.saveRequest(request);
			WSRequestsPool.disposeWSRequest( request );
		}
	}
	
	public synchronized void onRequestFailure( WSRequest request ) 
	{
		if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request FAILURE - requestId: "+request.getRequestId());
		if(request.isAlive())
		{
			if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request RETRY - id: "+request.getRequestId()+", function: "+request.getFunction());
			new Thread( request ).start();
		}
		else 
		{
			request.runCallback(2);
			// A server-side failure is not stored, unlike a connection error, because replaying it
			// would presumably fail the same way.
			WSRequestsPool.disposeWSRequest( request );
			proceedSavedRequest();
		}
	}

	public synchronized void onRequestError( int errorCode , String message , WSRequest request ) {
		// Check for errors codes and handle them
		switch( errorCode ) 
		{
			// Bad token: authenticate again
			case 9:
				if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request FAILURE - requestId: "+request.getRequestId()+" due to errorCode 9 - "+message);
				// Error 9 puts the request back in the queue and forces re-authentication. It is
				// then replayed with the new TOKEN after a successful connection.
				_idleRequests.add( request );
				_isConnected = false;
				connection();
				break;
			// Facebook Token invalid
			case 10:
				if(WebserviceConsts.debug()) Log.d(TAG , "Dorrinex Webservice Request FAILURE - requestId: "+request.getRequestId()+" due to errorCode 10 - "+message);				
				// Error 10 drops the request without running its callback and leaves it to the
				// listener, which may be null.
				WSRequestsPool.disposeWSRequest( request );
				if(_listener != null) _listener.onFBTokenInvalid();
				break;
			default:
				Log.e(TAG , "Dorrinex Webservice Request FAILURE - requestId: "+request.getRequestId()+" due to errorCode "+errorCode+" - "+message);				
				onRequestFailure( request );
				break;
		}
	}
	
	

}
