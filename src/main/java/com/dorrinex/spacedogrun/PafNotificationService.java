package com.dorrinex.spacedogrun;

import android.content.Intent;
import android.os.Bundle;

import com.dorrinex.lib.notif.NotificationService;

public class PafNotificationService extends NotificationService{
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	// These assignments run after super.onCreate, so they replace whatever the base class set
    	// there.
    	debug = false;
    	                
    	_icon = R.drawable.notif_icon;
    	_iconLarge = R.drawable.ic_launcher;
    	
    	_classToWakeUp = PafRunRun.class;
    	
    	_provenance = "Service";
    	_vibrate = true;
    }
    

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// An intent without extras sets nothing, so the service stops without notifying. The
    	// service is not sticky, so the system never restarts it with a null intent.
    	Bundle extras = intent.getExtras();
    	if (extras == null) extras = new Bundle();
    	
    	if (extras.containsKey("message"))
    	{
    		// A "message" extra fills both the body text and the ticker text.
    		_contentText = extras.getString("message");
    		_tickerText = extras.getString("message");
    	}
    	
    	if (extras.containsKey("title"))
    	{
    		_contentTitle = extras.getString("title");
    	}
    	
    	// A "provenance" extra overrides the "Service" default set in onCreate.
    	if ( extras.containsKey("provenance") ) {
    		_provenance = extras.getString("provenance");
    	}
    	
    	// Fields are set before super.onStartCommand, presumably so the base class uses them when
    	// building the notification.
    	return super.onStartCommand(intent, flags, startId);
    	
    }
}
