/*
 * Registers the device with GCM through GCMRegistrar on behalf of an Activity and hands the
 * resulting registration id to a DorrinexWebservice. Both constructors call initialize, which
 * publishes the web service and the chosen architecture in static GCMConsts fields.
 * DorrinexGCMIntentService reads GCMConsts.AWS when an asynchronous registration completes, so an
 * instance must be built before registerToGCM runs.
 */
package com.dorrinex.lib.notif;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.GCMConsts;
import com.dorrinex.lib.webservice.DorrinexWebservice;
import com.google.android.gcm.GCMRegistrar;

/**
 * Service permettant d'intégrer les notifications à une application
 */
public class DorrinexGCM {
	public static String TAG = "DorrinexNotif";
	private Activity _activity;
	private DorrinexWebservice _aWS;
	
	public DorrinexGCM(Activity activity, DorrinexWebservice aWS, GCMConsts.GCMArchitecture archi){
		initialize(activity, aWS, archi);
	}
	
	public DorrinexGCM(Activity activity, DorrinexWebservice aWS){
		initialize(activity, aWS, GCMConsts.GCMArchitecture.PROD);
	}
	
	public void initialize(Activity activity, DorrinexWebservice aWS, GCMConsts.GCMArchitecture archi){
		if(aWS == null){
			// DorrinexWebservice must exist before this class; without it no registration id could
			// ever be passed on.
			throw new NullPointerException("Le r\ufffdf\ufffdrence \ufffd DorrinexWebservice est null.\nVous devez instancier DorrinexWebservice avant d'instancier AditizGCM.");
		}else{
			// These fields are static, so the last instance initialised sets the architecture and
			// web service for the whole process.
			GCMConsts.ARCH = archi;
			_activity = activity;
			_aWS = aWS;
			GCMConsts.AWS = _aWS;
		}
	}
	
	public void registerToGCM(){
		if(GCMConsts.debug()){GCMRegistrar.checkManifest(_activity);}
		// If the device fails the GCM check, registration silently does nothing.
		try{GCMRegistrar.checkDevice(_activity);}
		catch(Exception e){return;}
		
		final String regId = GCMRegistrar.getRegistrationId(_activity);
		if(GCMConsts.debug()){Log.d(TAG, "GCM Registration");}
        // An empty id means none is stored yet; register then works asynchronously and the id
        // arrives later in onRegistered.
        if (regId.equals("")) {
            GCMRegistrar.register(_activity, GCMConsts.SENDER);
        } else {
        	if(GCMConsts.debug()){Log.d(TAG, "GCM Already Registresd - id: "+regId);}
    		if(_aWS != null) _aWS.setNotificationRegistrationId(regId);
        }
	}
	
	public void unregisterFromGCM(){
		try{
			GCMRegistrar.checkDevice(_activity);
		} catch(Exception e){
			return;
		}
		
		final String regId = GCMRegistrar.getRegistrationId(_activity);
		if(GCMConsts.debug()){Log.d(TAG, "GCM Unregistration");}
		if (!regId.equals("")) {
			GCMRegistrar.unregister(_activity);
		}
	}
	
	public void onDestroy(){
        GCMRegistrar.onDestroy(_activity.getApplicationContext());
	}
}
