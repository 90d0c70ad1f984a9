/* Stand-in for the Facebook SDK's session. Opening it, or asking for new permissions, starts the
 * stand-in's own login screen (LoginActivity) for result; the answer comes back through
 * onActivityResult and the status callbacks. The token and its permissions are cached in the app's
 * preferences, so a later session loads them. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static final String CACHE = "com.facebook.TokenCache";
	private static Session activeSession;

	private final Context context;
	private final String applicationId;
	private SessionState state;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private List<String> pendingPermissions;
	private boolean pendingPublish;
	private boolean tokenExpired;

	private Session(Context context, String applicationId) {
		this.context = context;
		this.applicationId = applicationId;
		SharedPreferences cache = cache();
		accessToken = cache.getString("token", null);
		if (accessToken != null) {
			permissions.addAll(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
			state = SessionState.CREATED_TOKEN_LOADED;
		} else
			state = SessionState.CREATED;
	}

	public static class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		/**
		 * A null application id stays null in this stub; the real Builder then reads it from the
		 * app's manifest metadata.
		 */
		public Session build() {
			return new Session(context, applicationId);
		}
	}

	public static class OpenRequest {
		final Activity activity;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The audience is ignored in this stub; the real OpenRequest keeps it for the login it
		 * asks for.
		 */
		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	public static class NewPermissionsRequest extends OpenRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			setPermissions(permissions);
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Only stores the session here; the real SDK also broadcasts that the active session was set
	 * or unset.
	 */
	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	private SharedPreferences cache() {
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** The service no longer takes this session's token; a test's own call. */
	public void expireToken() {
		tokenExpired = true;
	}

	boolean tokenExpired() {
		return tokenExpired;
	}

	void expire() {
		cache().edit().clear().commit();
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Opening an already opened session just starts a new login in this stub; the real SDK throws
	 * UnsupportedOperationException.
	 */
	public void openForRead(OpenRequest request) {
		if (request == null && state == SessionState.CREATED_TOKEN_LOADED) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setState(SessionState.OPENED, null);
				}
			});
			return;
		}
		state = SessionState.OPENING;
		startLogin(request, false);
	}

	/**
	 * Works even on a session that is not open in this stub; the real SDK throws
	 * UnsupportedOperationException.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		startLogin(request, true);
	}

	private void startLogin(OpenRequest request, boolean publish) {
		pendingPermissions = request.permissions;
		pendingPublish = publish;
		Intent intent = new Intent(request.activity, LoginActivity.class);
		intent.putExtra(LoginActivity.EXTRA_APP_ID, applicationId);
		intent.putExtra(LoginActivity.EXTRA_PERMISSIONS, TextUtils.join(",", pendingPermissions));
		request.activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || pendingPermissions == null)
			return false;
		List<String> asked = pendingPermissions;
		pendingPermissions = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(LoginActivity.EXTRA_TOKEN) != null) {
			accessToken = data.getStringExtra(LoginActivity.EXTRA_TOKEN);
			tokenExpired = false;
			for (String permission : asked)
				if (!permissions.contains(permission))
					permissions.add(permission);
			cache().edit().putString("token", accessToken).putString("permissions", TextUtils.join(",", permissions)).commit();
			setState(pendingPublish ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		} else {
			Exception error = resultCode == Activity.RESULT_CANCELED ? new FacebookOperationCanceledException()
					: new FacebookException(data == null ? "Login failed" : data.getStringExtra(LoginActivity.EXTRA_ERROR));
			setState(pendingPublish ? state : SessionState.CLOSED_LOGIN_FAILED, error);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		cache().edit().clear().commit();
		accessToken = null;
		permissions.clear();
		close();
	}

	public void close() {
		if (!state.isClosed())
			setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, exception);
	}
}
