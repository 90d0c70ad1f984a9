/*
 * Wraps a Facebook SDK session so one activity can log in, log out, run Graph API requests and
 * show request or feed web dialogs. login() builds a session and opens it for read, with or
 * without UI. The status callback classes turn session state changes into calls to the on*
 * methods, which notify the caller's IFBAuthenticationCallback. Each successful login is followed
 * by a request for publish_actions. Only when that request ends, whether granted, cancelled or
 * failed, are queued requests sent as one batch and any saved dialog shown again. The host
 * activity must forward onActivityResult so the SDK can finish login and permission flows.
 */
package com.dorrinex.lib.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.util.FacebookConsts;
import com.dorrinex.lib.util.NetworkState;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnector
{
	private Activity _activity;
	private Session _session;
	private IFBAuthenticationCallback _authenticationCallback;
	private LoginCallback _loginCallback;
	private LogoutCallback _logoutCallback;
	private ExtendedPermissionCallback _extendedPermissionCallback;
	private List<String> _permissions;
	/**
	 * Requests held back while the session is closed or publish permission is missing;
	 * proceedSavedRequest() sends them as one batch and onLoginCancel() fails them.
	 */
	private List<Request> _idleRequests;
	/**
	 * Type, params and callback of the last dialog() call, kept until the dialog completes so
	 * proceedSavedDialog() can show a dialog that had to wait for login.
	 */
	private String _dialogType;
	private Bundle _dialogParams;
	private IFBDialogCallback _dialogCallback;
	private WebDialog _webDialog;

	/**
	 * Set when login() starts opening a session and cleared only when the login fails or is
	 * cancelled, or when the publish permission request ends; while set, login() returns false and
	 * does nothing.
	 */
	private boolean _loggingIn;

	/**
	 * Static, so the app id passed to the latest constructor is shared by every instance and used
	 * whenever login() builds a session.
	 */
	public static String FACEBOOK_APPID = null;

	public FacebookConnector(Activity activity, String appId, String[] permissions)
	{
		_activity = activity;
		FACEBOOK_APPID = appId;

		_permissions = new ArrayList<String>();
		// A null permissions array throws NullPointerException here.
		int l = permissions.length;
		for(int i=0; i<l; i++)
		{
			_permissions.add(permissions[i]);
		}

		_idleRequests = new ArrayList<Request>();
		_dialogType = null;
		_dialogParams = null;
		_dialogCallback = null;
		_webDialog = null;
		_loggingIn = false;
	}

	/**
	 * Use the active session if it is open, otherwise create a new one:
	 * 1) Build a new session
	 * 2) Check the CREATED_TOKEN_LOADED state to know if a cached token was loaded
	 * 3) Call openForRead() with the login callback
	 * @return boolean true if the session is already open or a cached token was loaded
	 */
	public boolean login(boolean openUI, IFBAuthenticationCallback callback)
	{
		// A login already in progress makes this call return false at once.
		if(!_loggingIn)
		{
			if(!isSessionOpen())
			{
				if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Authentication START");

				_authenticationCallback = callback;

				_session = new Session.Builder(_activity).setApplicationId(FACEBOOK_APPID).build();
				boolean tokenLoaded = SessionState.CREATED_TOKEN_LOADED.equals(_session.getState());
				// With no cached token and openUI false, nothing is opened and false is returned,
				// so a silent login attempt shows no UI.
				if(tokenLoaded || openUI)
				{
					_loggingIn = true;

					Session.setActiveSession(_session);
					Session.OpenRequest request = null;
					// With a cached token the request stays null and openForRead() reopens from
					// that token; otherwise a full request with the configured permissions is
					// sent.
					if(!tokenLoaded)
					{
						if(FacebookConsts.debug()) Log.w("DorrinexFB","Open new Session !");

						request = new Session.OpenRequest(_activity);
						request.setDefaultAudience(SessionDefaultAudience.FRIENDS);
						request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
						request.setPermissions(_permissions);
					}

					// One LoginCallback is reused across logins; onLoginComplete, onLoginCancel
					// and onLoginError remove it from the session again.
					if(_loginCallback == null)
					{
						_loginCallback = new LoginCallback(this);
					}
					_session.addCallback(_loginCallback);

					_session.openForRead(request);
				}

				// Returns tokenLoaded even when a UI login was started, so false means the outcome
				// arrives later through the callback.
				return tokenLoaded;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}

	public void logout()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Logout START");

		// Works on the SDK's active session rather than the stored field.
		_session = Session.getActiveSession();
		if((_session != null) && (_session.isOpened()))
		{
			if(_logoutCallback == null)
			{
				_logoutCallback = new LogoutCallback(this);
			}
			_session.addCallback(_logoutCallback);

			_session.closeAndClearTokenInformation();
		}
		else if(_authenticationCallback != null)
		{
			_authenticationCallback.onLogoutSuccess();
		}
	}

	/*
	 * Request method
	 */
	public void request(String httpMethod, String graphPath, Bundle params, IFBRequestCallback callback)
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Request START - graphPath: "+graphPath);

		// Only 3G and Wi-Fi count as connected; on any other network type the request is dropped
		// and its callback is never called.
		NetworkState.NetworkType net_type = NetworkState.getNetworkType(_activity);
		if((net_type == NetworkState.NetworkType.TYPE_3G)||(net_type == NetworkState.NetworkType.TYPE_WIFI))
		{
			RequestCallbackWrapper callbackWrapper = new RequestCallbackWrapper(callback);
			// An empty bundle keeps the parameters non-null, so proceedSavedRequest() can later
			// remove access_token from them.
			if(params == null) params = new Bundle();

			// Any method other than "GET" is sent as POST, but only the exact string "POST" gets
			// the publish permission check below; for example "DELETE" is sent as POST without it.
			Request req = new Request(_session,
									graphPath,		// graphPath
									params,			// parameters
									(httpMethod.equals("GET")?HttpMethod.GET:HttpMethod.POST),			// httpMethod
									callbackWrapper);

			callbackWrapper.setHashCode(req.hashCode()); // the request hashCode identifies the request in the logs
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Request INITIALIZED - graphPath: "+graphPath+", id: "+req.hashCode());

			_session = Session.getActiveSession();
			if((_session != null) && (_session.isOpened()))
			{
				// A POST without publish_actions is queued and runs when the permission request
				// ends, whatever its outcome.
				if(httpMethod.equals("POST") && !publishPermissionGranted())
				{
					_idleRequests.add(req);

					askForExtendedPermission(); // Add publish_actions permission
				}
				else
				{
					if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Request RUN - graph: "+req.getGraphPath()+", id: "+req.hashCode());

					Request.executeBatchAsync(req);
				}
			}
			else
			{
				// wait for token renewal
				_idleRequests.add(req);

				// Starts a UI login; the queued request runs after login and the publish
				// permission request that follows it.
				login(true, null);
			}
		}
		else
		{
			if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Request END - No Netwrok");
		}
	}

	public void dialog(String type, Bundle params, IFBDialogCallback callback)
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Dialog START - type: "+type);

		NetworkState.NetworkType net_type = NetworkState.getNetworkType(_activity);
		if((net_type == NetworkState.NetworkType.TYPE_3G)||(net_type == NetworkState.NetworkType.TYPE_WIFI))
		{
			// Saved before the session check so the dialog can be shown again after login; the
			// completion wrapper or the unsupported-type branch clears them.
			_dialogType = type;
			_dialogParams = params;
			_dialogCallback = callback;

			_session = Session.getActiveSession();
			if((_session != null) && (_session.isOpened()))
			{
				RequestDialogCallbackWrapper dialogCallback = new RequestDialogCallbackWrapper(callback);
				// Only "apprequests" and "feed" are supported; any other type is cancelled at once
				// and its saved state cleared.
				if(type.equals("apprequests"))
				{
					_webDialog = (new WebDialog.RequestsDialogBuilder(_activity, _session, params)).setOnCompleteListener(dialogCallback).build();
				}
				else if(type.equals("feed"))
				{
					_webDialog = (new WebDialog.FeedDialogBuilder(_activity, _session, params)).setOnCompleteListener(dialogCallback).build();
				}
				else
				{
					if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Dialog CANCELED - type: "+type+" is not supported");
					if(callback != null) callback.onCancel();
					_dialogType = null;
					_dialogParams = null;
					_dialogCallback = null;
					return;
				}

				if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Dialog RUN - type: "+type);

				_webDialog.show();
			}
			else
			{
				// The saved dialog is shown by proceedSavedDialog() once login and the publish
				// permission request have ended.
				login(true, null);
			}
		}
		else
		{
			// Without network the dialog callback is not called and no state is saved.
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Dialog END - No Network");
		}
	}

	/*
	 * Validate Token
	 */
	public void validateToken(IFBValidateTokenCallback callback)
	{
		// Checks the stored session field, not the active one; without an open session it reports
		// not done and not valid.
		if(_session != null && _session.isOpened())
		{
			// Goes through request(), so the same network check applies and the result arrives
			// through ValidateTokenCallback.
			request(	"GET",				// httpMethod
					"me/permissions", 	// graphPath
					null, 				// parameters
					new ValidateTokenCallback(callback));
		}
		else
		{
			callback.onValidateTokenDone(false, false);
		}
	}

	/**
	 * Must be called from the host activity's onActivityResult so the SDK can complete login and
	 * permission dialogs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		_session = Session.getActiveSession();

		if(_session == null) // WARN: Do not call session.onActivityResult if session is null (that's important)
		{
			Log.e("DorrinexFB","ERROR : session is null on activity result");
			return;
		}

		_session.onActivityResult(_activity, requestCode, resultCode, data);
	}

	public String getAccessToken()
	{
		// Returns null until some call has stored a session.
		if(_session != null)
		{
			return _session.getAccessToken();
		}

		return null;
	}

	public boolean isSessionValid()
	{
		return (_session != null && _session.isOpened());
	}

	public void onDestroy()
	{
		if((_session != null) && (_session.isOpened()))
		{
			// close() keeps the cached token, unlike logout(), so a later login() can reopen from
			// it without UI.
			_session.close();
		}
	}

	public void onLoginComplete()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Authentication SUCCESS");

		// _loggingIn stays true here; it is cleared only when the publish permission request that
		// follows ends.
		_session.removeCallback(_loginCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onLoginSuccess();
		}

		askForExtendedPermission(); // Add publish_actions permission
	}

	/**
	 * Asks for publish_actions on the stored session; ExtendedPermissionCallback then calls one of
	 * the onExtendedPermission methods, which run saved requests and the saved dialog.
	 */
	private void askForExtendedPermission()
	{
		if(_extendedPermissionCallback == null)
		{
			_extendedPermissionCallback = new ExtendedPermissionCallback(this);
		}

		_session.addCallback(_extendedPermissionCallback);

		Session.NewPermissionsRequest newPermRequest = new Session.NewPermissionsRequest(_activity, Arrays.asList("publish_actions"));

		_session.requestNewPublishPermissions(newPermRequest);
	}

	public void onLoginCancel()
	{
		if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Authentication CANCEL");

		_loggingIn = false;

		_session.removeCallback(_loginCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onLoginCancel();
		}

		if(_dialogType != null)
		{
			// A pending dialog, built or waiting for this login, is finished as cancelled, so its
			// callback sees onCancel and the saved dialog state is cleared.
			new RequestDialogCallbackWrapper(_dialogCallback).onComplete(null, new FacebookOperationCanceledException());
		}

		// Queued requests are failed by calling their callback with a null response, which
		// RequestCallbackWrapper reports as onFailure.
		if(_idleRequests.size() > 0)
		{
			int l = _idleRequests.size();
			Request.Callback callback = null;
			for(int i=0; i<l; i++)
			{
				callback = _idleRequests.get(i).getCallback();
				callback.onCompleted(null);
			}

			_idleRequests.clear();
		}
	}

	public void onLoginError()
	{
		if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Authentication ERROR");

		// Unlike a cancel, an error leaves queued requests and the saved dialog in place until a
		// later successful login.
		_loggingIn = false;

		_session.removeCallback(_loginCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onLoginError();
		}
	}

	public void onExtendedPermissionGranted()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Extended Permission GRANTED");

		_loggingIn = false;

		_session.removeCallback(_extendedPermissionCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onPublishPermissionGranted();
		}

		// Saved requests run before the saved dialog, and this happens on grant, cancel and error
		// alike, so a refused permission still lets queued GET requests run.
		proceedSavedRequest();

		proceedSavedDialog();
	}

	public void onExtendedPermissionCancel()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Extended Permission CANCEL");

		_loggingIn = false;

		_session.removeCallback(_extendedPermissionCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onPublishPermissionCancel();
		}

		proceedSavedRequest();

		proceedSavedDialog();
	}

	public void onExtendedPermissionError()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Extended Permission ERROR");

		_loggingIn = false;

		_session.removeCallback(_extendedPermissionCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onPublishPermissionError();
		}

		proceedSavedRequest();

		proceedSavedDialog();
	}

	public void onLogoutComplete()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Logout COMPLETE");

		// Removing the callback keeps later state changes of this session from reporting logout
		// again.
		_session.removeCallback(_logoutCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onLogoutSuccess();
		}
	}

	public void onLogoutError()
	{
		if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Logout ERROR");

		_session.removeCallback(_logoutCallback);

		if(_authenticationCallback != null)
		{
			_authenticationCallback.onLogoutError();
		}
	}

	/***********************************************************************************************
	 * Utils
	 **********************************************************************************************/
	/**
	 * Return true if the active session is open
	 */
	private boolean isSessionOpen()
	{
		// Also stores the active session in _session, so later calls use it.
		_session = Session.getActiveSession();
		return ((_session != null) ? _session.isOpened() : false);
	}

	private boolean publishPermissionGranted()
	{
		// Like isSessionOpen(), refreshes _session before reading its permissions.
		_session = Session.getActiveSession();
		return (_session != null && _session.isOpened()) ?
				isSubsetOf(Arrays.asList("publish_actions"), _session.getPermissions()) :
				false;
	}

	/**
	 * Returns true for an empty subSet.
	 */
	private boolean isSubsetOf(List<String> subSet, List<String> superSet)
	{
		for(String string : subSet)
		{
			if(!superSet.contains(string))
			{
				return false;
			}
		}
		return true;
	}

	private void proceedSavedRequest()
	{
		if(_idleRequests.size() > 0)
		{
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook RequestBatch RUN");

			int l = _idleRequests.size();
			for(int i=0; i<l; i++)
			{
				if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Saved Request RUN - graph: "+_idleRequests.get(i).getGraphPath()+", id: "+_idleRequests.get(i).hashCode());

				// Any access_token parameter is removed so the request takes its token from the
				// session set on the next line.
				_idleRequests.get(i).getParameters().remove("access_token");

				_idleRequests.get(i).setSession(_session);
			}

			// All queued requests go out together, each still calling its own callback.
			RequestBatch requestBatch = new RequestBatch(_idleRequests);
			requestBatch.executeAsync();

			_idleRequests.clear();
		}
	}

	private void proceedSavedDialog()
	{
		// dialog() checks network and session again, so a dialog whose session is still closed
		// starts another login.
		if(_dialogType != null)
		{
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Dialog RUN - type: "+_dialogType);

			dialog(_dialogType, _dialogParams, _dialogCallback);
		}
	}

	/*
	 * Request callback wrapper
	 */
	class RequestCallbackWrapper implements Request.Callback
	{
		private IFBRequestCallback _callback;

		/**
		 * Used only in log messages; stays 0 until setHashCode() is called.
		 */
		private int _hashCode;

		public RequestCallbackWrapper(IFBRequestCallback callback)
		{
			_callback = callback;

			_hashCode = 0;
		}

		public void setHashCode(int hashcode)
		{
			_hashCode = hashcode;
		}

		@Override
		public void onCompleted(Response response)
		{
			// A null response is how onLoginCancel() fails queued requests.
			if(response == null)
			{
				if(_callback != null) _callback.onFailure();

				return;
			}

			if(response.getError() != null)
			{
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Request ERROR - id: "+_hashCode);
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Request ERROR - msg: "+response.getError().getErrorMessage());
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Request ERROR - session state: "+_session.getState().toString());

				// A closed session means the token is no longer usable: the request is queued
				// again, the token cleared and a UI login started, so it reruns after login and
				// the caller hears nothing until then.
				if(_session.getState().isClosed()) // request error
				{
					// save request to call it later
					_idleRequests.add(response.getRequest());

					// renew Session and notify
					_session.removeCallback(_loginCallback);

					_session.closeAndClearTokenInformation();

					login(true, null);
				}
				else
				{
					if(_callback != null) _callback.onFailure();
				}
			}
			else
			{
				if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Request SUCCESS - id: "+_hashCode);
				if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Request SUCCESS - rsp: "+response.getGraphObject().getInnerJSONObject().toString());

				// The Graph object's JSON is passed to the caller as a string.
				if(_callback != null) _callback.onSuccess(response.getGraphObject().getInnerJSONObject().toString());
			}
		}
	}

	/*
	 * WebDialog callback wrapper
	 */
	class RequestDialogCallbackWrapper implements WebDialog.OnCompleteListener
	{
		private IFBDialogCallback _callback;

		public RequestDialogCallbackWrapper(IFBDialogCallback callback)
		{
			_callback = callback;
		}

		@Override
		public void onComplete(Bundle values, FacebookException error)
		{
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook Dialog COMPLETE");

			String requestId = null;
			if(error != null)
			{
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook Dialog ERROR : "+error);
				// A FacebookOperationCanceledException, which onLoginCancel() also passes in, maps
				// to onCancel; any other error maps to onError.
				if(error instanceof FacebookOperationCanceledException && _callback != null)
				{
					_callback.onCancel();
				}
				else if(_callback != null)
				{
					_callback.onError();
				}
			}
			else
			{
				if(values != null)
				{
					// An apprequests result carries "request"; a feed result carries only
					// "post_id", which is then used instead.
					requestId = values.getString("request", values.getString("post_id"));
				}

				// A completed dialog with neither a request id nor, for a feed dialog, a post id is
				// treated as an error.
				if(requestId != null && _callback != null)
				{
					_callback.onComplete(values);
				}
				else if(_callback != null)
				{
					_callback.onError();
				}
			}

			// Clearing the saved dialog on every outcome keeps proceedSavedDialog() from showing
			// it a second time.
			_webDialog = null;
			_dialogType = null;
			_dialogParams = null;
			_dialogCallback = null;
		}
	}

	/*
	 * Permission callback class
	 */
	class ValidateTokenCallback implements IFBRequestCallback
	{
		private IFBValidateTokenCallback _callback;

		public ValidateTokenCallback(IFBValidateTokenCallback callback)
		{
			_callback = callback;
		}

		@Override
		public void onSuccess(String response)
		{
			JSONObject array = null;
			try
			{
				// Only the first entry of data is read; a response with an empty data array throws
				// here and reports not done.
				array = new JSONObject(response).getJSONArray("data").getJSONObject(0);
			}
			catch (JSONException e)
			{
				_callback.onValidateTokenDone(false, false);
				return;
			}

			// A missing permission logs out and reports the token as not valid.
			boolean success = true;
			// For example, with configured permissions "email" and "publish_actions" and a first
			// entry holding only "email", the check fails at "publish_actions" and the user is
			// logged out.
			Iterator<String> it = _permissions.iterator();
			while(it.hasNext())
			{
				if(!array.has(it.next()))
				{
					success = false;
					logout();
					break;
				}
			}

			// done is true whenever the response parsed, even when a missing permission made the
			// token invalid.
			_callback.onValidateTokenDone(true, success);
		}

		@Override
		public void onFailure()
		{
			_callback.onValidateTokenDone(false, false);
		}
	}

	/*
	 * Login callback class
	 */
	class LoginCallback implements Session.StatusCallback
	{
		private FacebookConnector _connector;

		public LoginCallback(FacebookConnector connector)
		{
			_connector = connector;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook LoginCallback - state: "+state.toString());

			if(exception != null)
			{
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook LoginCallback - exception: "+exception.toString());

				// The SDK reports a user-cancelled login with FacebookOperationCanceledException;
				// any other failure is a login error.
				if(exception instanceof FacebookOperationCanceledException)
				{
					_connector.onLoginCancel();
				}
				else
				{
					_connector.onLoginError();
				}
			}
			else
			{
				// Any other state without an exception, such as OPENING, is ignored.
				if(state == SessionState.OPENED)
				{
					_connector.onLoginComplete();
				}
			}
		}
	}

	/*
	 * Extended Permission callback class
	 */
	class ExtendedPermissionCallback implements Session.StatusCallback
	{
		private FacebookConnector _connector;

		public ExtendedPermissionCallback(FacebookConnector connector)
		{
			_connector = connector;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook ExtendedPermissionCallback - state: "+state.toString());

			if(exception != null)
			{
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook ExtendedPermissionCallback - exception: "+exception.toString());

				if(exception instanceof FacebookOperationCanceledException)
				{
					_connector.onExtendedPermissionCancel();
				}
				else
				{
					_connector.onExtendedPermissionError();
				}
			}
			else
			{
				// Only OPENED_TOKEN_UPDATED counts as granted; any other state without an
				// exception is reported as an error.
				if(state == SessionState.OPENED_TOKEN_UPDATED)
				{
					_connector.onExtendedPermissionGranted();
				}
				else
				{
					_connector.onExtendedPermissionError();
				}
			}
		}
	}

	/*
	 * Logout callback class
	 */
	class LogoutCallback implements Session.StatusCallback
	{
		private FacebookConnector _connector;

		public LogoutCallback(FacebookConnector connector)
		{
			_connector = connector;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			if(FacebookConsts.debug()) Log.d("DorrinexFB","Dorrinex Facebook LogoutCallback - state: "+state.toString());

			if(exception != null)
			{
				if(FacebookConsts.debug()) Log.w("DorrinexFB","Dorrinex Facebook LogoutCallback - exception: "+exception.toString());

				_connector.onLogoutError();
			}
			else
			{
				// Only CLOSED counts as logged out; any other state is reported as a logout error.
				if(state == SessionState.CLOSED)
				{
					_connector.onLogoutComplete();
				}
				else
				{
					_connector.onLogoutError();
				}
			}
		}
	}
}
