/*
 * Reports device details to the native side. The constructor initializes the DeviceManager and
 * registers this receiver as its listener, so each DeviceUpdated notification runs update. update
 * fills a JSON object with ids, user agent, locale, model and app version and sends it under a
 * caller-chosen or default message name.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;

import com.dorrinex.lib.device.DeviceListener;
import com.dorrinex.lib.device.DeviceManager;
import com.dorrinex.lib.device.DeviceManagerNotInitializedException;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKDeviceReceiver extends NDKReceiver implements DeviceListener
{
    public NDKDeviceReceiver(Activity activity)
    {
    	// init runs before getDeviceManager is requested here and in update.
    	DeviceManager.init(activity);
    	try {
			DeviceManager deviceManager = DeviceManager.getDeviceManager();
			deviceManager.addDeviceListener(this);
		} catch (DeviceManagerNotInitializedException e) {
			e.printStackTrace();
		}
    }

    public void update(JSONObject params)
    {
        if (params == null)
        {
            params = new JSONObject();
        }
        String callback = null;
        try
        {
            // The caller may name its reply message in "connectorCallback"; when the key is
            // absent, getString throws, callback stays null, and AFDevice::updateCallback is used.
            callback = params.getString("connectorCallback");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
        	// If an exception is thrown partway, the fields put before it remain in params and the
        	// message is still sent.
        	DeviceManager deviceManager = DeviceManager.getDeviceManager();
            params.put("deviceIdentifier", deviceManager.getDeviceId());
            params.put("userAgent", deviceManager.getUserAgent());
            params.put("locale", deviceManager.getLocale());
            params.put("ODIN", deviceManager.getOdin1());
            params.put("openUDID", deviceManager.getOpenUDID());
            params.put("model", deviceManager.getModel());
            params.put("appVersion", deviceManager.getAppVersion());
        }
        catch (DeviceManagerNotInitializedException e)
        {
        	e.printStackTrace();
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        }
        
        if (callback == null)
        {
            callback = "AFDevice::updateCallback";
        }
        AndroidNDKHelper.SendMessageWithParameters(callback, params);
    }

	@Override
	public void DeviceUpdated() {
		// Listener-triggered updates start from an empty object, so they always use the default
		// callback name.
		this.update(null);
	}
}
