/* Stand-in for the push service's base intent service: turns the registration, unregistration and
 * message intents into onRegistered, onUnregistered, onMessage and onError, and keeps the id. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	/**
	 * Returns an empty array here; the real one throws IllegalStateException when no sender ids
	 * were given.
	 */
	protected String[] getSenderIds(Context context) {
		return new String[0];
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Every message goes to onMessage here; the real service sends deleted-message notices to
		// onDeletedMessages.
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (intent.getStringExtra(EXTRA_ERROR) != null) {
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.prefs(context).edit().remove(GCMRegistrar.KEY).commit();
				onUnregistered(context, old);
			} else if (id != null) {
				GCMRegistrar.prefs(context).edit().putString(GCMRegistrar.KEY, id).commit();
				onRegistered(context, id);
			}
		}
	}
}
