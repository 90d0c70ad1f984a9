/*
 * Push-registration service for this game: it fills the inherited notification fields (activity to
 * wake, small and large icons, app name) and passes each new registration id to the native
 * notification receiver.
 */
package com.dorrinex.spacedogrun;

import android.content.Context;

import com.dorrinex.lib.notif.DorrinexGCMIntentService;
import com.dorrinex.mobileframework.NDKNotitificationReceiver;

public class GCMIntentService extends DorrinexGCMIntentService {
	
    @Override
    public void initialize(Context context)
	{
        super.initialize(context);
 		_classToWake = PafRunRun.class;
 		_applicationIcon = R.drawable.notif_icon;
		_iconLarge = R.drawable.ic_launcher;
		_applicationName = context.getString(R.string.app_name);
	}
    
	@Override
	protected void onRegistered(Context context, String registrationId) {
		
		NDKNotitificationReceiver.setRegistrationId(registrationId);
	}
}
