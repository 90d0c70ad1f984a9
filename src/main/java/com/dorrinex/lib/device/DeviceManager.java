/*
 * Collects device and app details once for the whole process. init builds the single instance from
 * an activity, reading the user agent, locale, device ID, a SHA-1 hex hash of ANDROID_ID, the
 * model and the app version name. getDeviceManager hands that instance out, or throws until init
 * has run. The OpenUDID value is read directly when OpenUDID_manager already has one; otherwise a
 * sync starts with this object as callback, and the arriving value is stored before every
 * registered DeviceListener gets DeviceUpdated.
 */
package com.dorrinex.lib.device;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.OpenUDIDConsts;
import com.dorrinex.lib.util.PhoneState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.OpenUDID.IOpenUDIDListener;
import org.OpenUDID.OpenUDID_manager;

/**
 * <p>
 * Singleton class that contains important information of the device so they can
 * be easly access all over the application.
 */
public class DeviceManager implements IOpenUDIDListener {

	/**
	 * Set only by the first init call; later init calls keep this instance and its activity.
	 */
	protected static DeviceManager _sharedManager;

	protected ArrayList<DeviceListener> _deviceListeners;

	protected String userAgent;
	protected String locale;
	protected String deviceId;
	protected String odin1;
	/**
	 * Stays null until OpenUDID_manager delivers a value, if none was ready at construction; read
	 * it after a DeviceUpdated notice.
	 */
	protected String openUDID;
	protected String model;
	protected String appVersion;

	/**
	 * @return the userAgent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @return the odin1
	 */
	public String getOdin1() {
		return odin1;
	}

	/**
	 * @return the openUDID
	 */
	public String getOpenUDID() {
		return openUDID;
	}
	
	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}
	
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	protected Activity _activity;

	protected DeviceManager(Activity activity) {
		this._activity = activity;
		_deviceListeners = new ArrayList<DeviceListener>();

		this.userAgent = NetworkState.getUserAgent(this._activity);
		this.locale = Locale.getDefault().toString();
		this.deviceId = PhoneState.getDeviceId(this._activity);

		String aid = Settings.Secure.getString(this._activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		this.odin1 = getODIN1(aid);

		this.model = Build.MODEL;
		
		try
		{
		   // If the package lookup throws NameNotFoundException, "1.0.0" is used instead.
		   this.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
		   appVersion = "1.0.0";
		}
		
		// When the value is read here, onOpenUDIDRetrieved is not called, so listeners get no
		// update for it.
		if (OpenUDID_manager.isInitialized()
				&& OpenUDID_manager.getOpenUDID() != null)
			this.openUDID = OpenUDID_manager.getOpenUDID();
		else {
			OpenUDID_manager.sync(this._activity, this, OpenUDIDConsts.ARCH);
		}
	}

	/**
	 * Method used to get Device manager object.
	 * 
	 * @return Device manager object.
	 * @throws DeviceManagerNotInitializedException
	 *             thrown if Device manager has not been initialized
	 */
	public static DeviceManager getDeviceManager()
			throws DeviceManagerNotInitializedException {
		if (_sharedManager == null)
			throw new DeviceManagerNotInitializedException(
					"DeviceManager has not been initilized");
		else
			return _sharedManager;
	}

	/**
	 * Method used to initialize DeviceManager.
	 * 
	 * @param activity
	 * @return true if Device manager hasn't been initialized already
	 */
	public static boolean init(Activity activity) {
		boolean r = false;

		if (_sharedManager == null) {
			_sharedManager = new DeviceManager(activity);
			r = true;
		}

		return r;
	}

	private String getODIN1(String aid) {
		// Stays empty when ANDROID_ID is null or SHA1 is unavailable, so callers cannot tell those
		// cases apart.
		String odin1 = "";

		try {
			if (aid != null) {
				MessageDigest digest = MessageDigest.getInstance("SHA1");
				byte[] sha1 = digest.digest(aid.getBytes());

				StringBuffer sha1buffer = new StringBuffer();
				for (int i = 0; i < sha1.length; i++) {
					// Adding 256 forces three hex digits, and the first is dropped, leaving two
					// zero-padded digits per byte: 0x0a gives 266, "10a", then "0a"; 20 bytes give
					// 40 characters.
					sha1buffer.append(Integer.toString((sha1[i] & 0xff) + 256,
							16).substring(1));
				}

				odin1 = sha1buffer.toString();
			}
		} catch (NoSuchAlgorithmException e) {
		}

		return odin1;
	}

	public boolean addDeviceListener(DeviceListener deviceListener) {
		return _deviceListeners.add(deviceListener);
	}

	public boolean removeDeviceListener(DeviceListener deviceListener) {
		return _deviceListeners.remove(deviceListener);
	}

	@Override
	public void onOpenUDIDRetrieved(String oudid) {
		this.openUDID = oudid;
		this.update();
	}
	
	protected void update() {
		Iterator<DeviceListener> i = this._deviceListeners.iterator();

		while (i.hasNext()) {
			DeviceListener deviceListener = i.next();
			// Listeners are called in the order they were added, on the thread that runs
			// onOpenUDIDRetrieved.
			deviceListener.DeviceUpdated();
		}
	}
}
