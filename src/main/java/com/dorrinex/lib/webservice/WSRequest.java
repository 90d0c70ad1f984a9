/*
 * Builds and runs one webservice call as a reusable, numbered object. initialize prepares a
 * form-encoded POST to the base URI plus "call/", carrying the caller's parameters plus appid,
 * token and method. run executes that POST on the given HttpClient, parses the JSON body and
 * reports to the WebserviceConnector through onRequestSuccess, onRequestError, onRequestFailure or
 * onRequestConnectionError. runCallback forwards a numeric outcome to the IWSCallback. initialize
 * must come before run, and dispose clears the references again.
 */
package com.dorrinex.lib.webservice;

import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.net.SocketException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WSRequest implements Runnable
{	
	/**
	 * Pool-assigned number that dispose leaves in place, so pool debug logs name the same object
	 * across reuse.
	 */
	private int				_id;
	
	private WebserviceConnector _connector;
	
	private IWSCallback 	_callback;
	
	private HttpResponse 	_httpResponse;
	private HttpClient 		_client;
	private HttpPost 		_post;
	
	private List<NameValuePair> _params;
	private JSONObject 		_json;
	private String 			_response;
	private String			_function;		
	private boolean			_storable;
	/**
	 * Counts down once per run; initialize sets it to 4, so isAlive turns false after the fourth
	 * run.
	 */
	private int				_lifeTime;
	
	public WSRequest(int id) {
		_id = id;
	}
	
	public void initialize(WebserviceConnector connector, HttpClient client, String function, List<NameValuePair> params, 
			String token, boolean storable, IWSCallback callback)
	{
		_connector = connector;
		_client = client;
		_function = function;
		_params = params;
		_callback = callback;
		_storable = storable;
		_response = "";
		_lifeTime = 4;
	
		try
		{
			
			_post = new HttpPost(WebserviceConsts.baseURI()+"call/");
			
			// default parameters
			_params.add(new BasicNameValuePair("appid", WebserviceConnector.APP_ID));
			// These are appended to the caller's own list, so getArgs afterwards also holds these
			// three entries; WSRequestStorage strips them before saving.
			_params.add(new BasicNameValuePair("token", WebserviceConnector.TOKEN));
			_params.add(new BasicNameValuePair("method", function)); 
			
			// set parameters in the POST form
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(_params); 
		     
			_post.setEntity(form);
			
			
		} 
		catch (Exception e)	
		{
			// Errors are only logged, so initialize never throws.
			if(e != null && e.getMessage() != null)    Log.e("DorrinexWS", e.getMessage());
		}
	}
	
	
	 /**
	  * Code 0 passes the parsed JSON to onSuccess, 1 calls onNoNetworkAvailable, and any other
	  * value calls onFailure; with no callback set, nothing happens.
	  */
	 public void runCallback(int callbackCode) {
		 	if(_callback != null) {
				 if(callbackCode == 0)
					 _callback.onSuccess(_json);
				 else if(callbackCode == 1)
					 _callback.onNoNetworkAvailable();
			 else
				 _callback.onFailure();
			 }
		
	}
	
	/**
	 * Drops references so a pooled object keeps no connector, client or callback reachable; _id
	 * stays, and _lifeTime and _response are set again by initialize.
	 */
	public void dispose() {
		_connector = null;
		_client = null;
		_params = null;
		_post = null;
		_function = null;
		_callback = null;
		_response = null;
		_storable = false;
	}
	
	
	
	//-------------------------------------------------------------------------
	public void run()
	{
		// Decremented before the attempt, so a run that throws still uses up a life.
		_lifeTime--;
		
		try 
		{
			_httpResponse = _client.execute(_post);

			if(_httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) // success
			{
				_response = EntityUtils.toString(_httpResponse.getEntity());
			    _httpResponse.getEntity().consumeContent();
			    
			    // Drops anything before the first brace; with no brace, substring(-1) throws and
			    // the general catch below reports onRequestFailure.
			    _response = _response.substring(_response.indexOf("{"));
			    _json = new JSONObject(_response);
			    
			    // A 200 body that carries both error and code is reported as a server-side error,
			    // not as a success.
			    if(_json.has("error") && _json.has("code")) 
			    	_connector.onRequestError(_json.getInt("code"), _json.getString("error"), this);
			    else
			    	_connector.onRequestSuccess(this);
			}
			else // failure
			{
				_httpResponse.getEntity().consumeContent();
				_connector.onRequestFailure(this);
			}
		}
		catch (SocketException e) 
		{
			// SocketException is caught ahead of the general handler, so connection problems reach
			// onRequestConnectionError instead of onRequestFailure.
			if(e != null && e.getMessage() != null)		Log.e("DorrinexWS", e.toString());

			// Connection failed
			if(_connector != null)	_connector.onRequestConnectionError(this);
		}
		catch (Exception e)	
		{
			if(e != null && e.getMessage() != null)    Log.e("DorrinexWS", e.toString());
			// Request failed
			if(_connector != null)	_connector.onRequestFailure(this);
		}
	}
	
	

	
	public int getRequestId() {
		return _id;
	}

	
	public String getFunction() {
		return _function;
	}
	
	public List<NameValuePair> getArgs() {
		return _params;
	}
	
	public String getResponse() {
		return _response;
	}
	
	
	
	public boolean isStorable() {
		return _storable;
	}
	
	
	
	public IWSCallback getCallback() {
		return _callback;
	}
	
	public boolean isAlive() {
		return (_lifeTime > 0);
	}
}
