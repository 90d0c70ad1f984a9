/*
 * Maps the integer billing status from a payment broadcast to one IFortumoListener callback on the
 * static DorrinexFortumo.LISTENER. Status 0 is a cancel and 1 is pending. Status 2 is a success
 * that carries the service_id extra, and any other value is a failure.
 */
package com.dorrinex.lib.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.lib.util.FortumoConsts;

// Receives the payment status broadcast and forwards it to the listener.
public class DorrinexFortumoStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a broadcast without billing_status is
        // reported as a cancel.
        int status = extras.getInt("billing_status");
        
        if (FortumoConsts.debug()) {
        	Log.d(FortumoConsts.TAG, "DorrinexFortumoStatusReceiver - Message received - status: " + status);
        }
        
        switch (status) {
        
        case 0: {
        	if (FortumoConsts.debug()) {
        		Log.d(FortumoConsts.TAG, "purchase cancelled");
        	}
        	// The listener is static and may be unset, so each branch checks it before calling.
        	if (DorrinexFortumo.LISTENER != null)
        		DorrinexFortumo.LISTENER.onPurchaseCancel();
        	break;
        }
        
        case 2: {
        	String serviceId = extras.getString("service_id");
        	if (FortumoConsts.debug()) {
        		Log.d(FortumoConsts.TAG, "purchase success for item from service " + serviceId);
        	}
        	if (DorrinexFortumo.LISTENER != null)
        		DorrinexFortumo.LISTENER.onPurchaseSuccess(serviceId);
        	break;
        }
        
        case 1: {
        	if (FortumoConsts.debug()) {
        		Log.d(FortumoConsts.TAG, "purchase pending");
        	}
        	if (DorrinexFortumo.LISTENER != null)
        		DorrinexFortumo.LISTENER.onPurchasePending();
        	break;
        }
        
        // Any unlisted status, e.g. 3 or -1, lands here and is reported as a failure.
        default: {
        	if (FortumoConsts.debug()) {
        		Log.d(FortumoConsts.TAG, "purchase failure");
        	}
        	if (DorrinexFortumo.LISTENER != null)
        		DorrinexFortumo.LISTENER.onPurchaseFailure();
        	break;
        }
        
        }

    }
}
