/*
 * Routes native requests to receiver objects, one per feature. The singleton is created lazily
 * through a holder class. initSharedManager stores the activity, registers the singleton with
 * AndroidNDKHelper and installs the rating, utils, install tracker and adjust receivers. Every
 * other receiver must be set through its setter before its category does anything. Each category
 * method, such as network or tapjoy, passes the request to invokeMethod, which reads the request's
 * method name and reflectively calls that method on the receiver with the same JSON object.
 */
package com.dorrinex.mobileframework;

import com.easyndk.classes.AndroidNDKHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NDKReceiverManager
{
	/**
	 * The holder class defers creating the manager until sharedManager first runs, and JVM class
	 * initialization creates it exactly once.
	 */
	private static class SingletonHolder
	{
		private static final NDKReceiverManager sharedManager  = new NDKReceiverManager();
	}

	private NDKReceiverManager()
	{
		// The activity stays null until initSharedManager runs, so receivers that call getActivity
		// earlier get null.
		setActivity(null);
	}

	public static NDKReceiverManager	sharedManager()
	{
		return SingletonHolder.sharedManager;
	}

	/**
	 * Must run before any receiver reads the activity through sharedManager, as the install
	 * tracker and utils receivers do. Calling it again replaces those four receivers with new
	 * instances.
	 */
	public static NDKReceiverManager    initSharedManager(Cocos2dxActivity _activity)
	{
		sharedManager().setActivity(_activity);
		AndroidNDKHelper.SetNDKReciever(sharedManager(), _activity);
		sharedManager().setRatingReceiver(new NDKRatingReceiver());
		sharedManager().setUtilsReceiver(new NDKUtilsReceiver());
		sharedManager().setInstallTrackerReceiver(new NDKInstallTrackerReceiver());
		sharedManager().setAdjustIoReceiver(new NDKAdjustIoReceiver());
		return sharedManager();
	}

	public Cocos2dxActivity getActivity()
	{
		return _activity;
	}

	public void setActivity(Cocos2dxActivity activity)
	{
		_activity = activity;
	}

	/**
	 * getMethod finds only public methods, inherited ones included, that take exactly one
	 * JSONObject. For example, {"method":"openURL","url":"..."} sent to network calls
	 * NDKNetworkReceiver.openURL with that same object.
	 */
	private void invokeMethod(NDKReceiver receiver, JSONObject aJSON)
	{
		// A category without its receiver, or a request without its "method", is ignored.
		if (receiver != null && aJSON != null)
		{
			String method = null;
			try
			{
				method = aJSON.getString("method");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
			
			try
			{
            	Method m = (receiver.getClass()).getMethod(method, JSONObject.class);
            	m.invoke(receiver, aJSON);
			}
			catch (NoSuchMethodException e)
			{
				// Every dispatch failure is only printed and native code gets no reply. This
				// includes an exception thrown inside the receiver method, which arrives wrapped
				// in InvocationTargetException.
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void facebook(JSONObject aJSON)
	{
		invokeMethod(_facebookReceiver, aJSON);
	}
	
	public void device(JSONObject aJSON)
	{
		invokeMethod(_deviceReceiver, aJSON);
	}
	
	public void network(JSONObject aJSON)
	{
		invokeMethod(_networkReceiver, aJSON);
	}
	
	public void googleanalytics(JSONObject aJSON)
	{
		invokeMethod(_googleAnalyticsReceiver, aJSON);
	}
	
	public void billing(JSONObject aJSON)
	{
		invokeMethod(_billingReceiver, aJSON);
	}
	
	public void notification(JSONObject aJSON)
	{
		invokeMethod(_notificationReceiver, aJSON);
	}
	
	public void rating(JSONObject aJSON)
	{
		invokeMethod(_ratingReceiver, aJSON);
	}
	
	public void utils(JSONObject aJSON)
	{
		invokeMethod(_utilsReceiver, aJSON);
	}
	
	public void install(JSONObject aJSON)
	{
		invokeMethod(_installTrackerReceiver, aJSON);
	}
	
	public void adjustio(JSONObject aJSON)
	{
		invokeMethod(_adjustIoReceiver, aJSON);
	}
	
	public void tapjoy(JSONObject aJSON)
	{
		invokeMethod(_tapJoyReceiver, aJSON);
	}
	
	public void vungle(JSONObject aJSON)
	{
		invokeMethod(_vungleReceiver, aJSON);
	}

	public void moPub(JSONObject aJSON)
	{
		invokeMethod(_moPubReceiver, aJSON);
	}

	public NDKFacebookReceiver getFacebookReceiver()
	{
		return _facebookReceiver;
	}
	
	public void setFacebookReceiver(NDKFacebookReceiver _facebookReceiver)
	{
		this._facebookReceiver = _facebookReceiver;
	}
	
	public NDKDeviceReceiver getDeviceReceiver()
	{
		return _deviceReceiver;
	}
	
	public void setDeviceReceiver(NDKDeviceReceiver deviceReceiver)
	{
		_deviceReceiver = deviceReceiver;
	}

	public NDKNetworkReceiver getNetworkReceiver()
	{
		return _networkReceiver;
	}
	
	public void setNetworkReceiver(NDKNetworkReceiver networkReceiver)
	{
		_networkReceiver = networkReceiver;
	}
	
	public NDKGoogleAnalyticsReceiver getGoogleAnalyticsReceiver()
	{
		return _googleAnalyticsReceiver;
	}

	public void setGoogleAnalyticsReceiver(NDKGoogleAnalyticsReceiver googleAnalyticsReceiver)
	{
		_googleAnalyticsReceiver = googleAnalyticsReceiver;
	}
	
	public NDKBillingReceiver getBillingReceiver()
	{
		return _billingReceiver;
	}
	
	public void setBillingReceiver(NDKBillingReceiver billingReceiver)
	{
		_billingReceiver = billingReceiver;
	}

	public NDKNotitificationReceiver getNotificationReceiver()
	{
		return _notificationReceiver;
	}
	
	public void setNotificationReceiver(NDKNotitificationReceiver notificationReceiver)
	{
		_notificationReceiver = notificationReceiver;
	}
	
	public NDKRatingReceiver getRatingReceiver()
	{
		return _ratingReceiver;
	}
	
	public void setRatingReceiver(NDKRatingReceiver ratingReceiver)
	{
		_ratingReceiver = ratingReceiver;
	}

	public NDKUtilsReceiver getUtilsReceiver()
	{
		return _utilsReceiver;
	}
	
	public void setUtilsReceiver(NDKUtilsReceiver utilsReceiver)
	{
		_utilsReceiver = utilsReceiver;
	}

	public NDKInstallTrackerReceiver getInstallTrackerReceiver()
	{
		return _installTrackerReceiver;
	}
	
	public void setInstallTrackerReceiver(NDKInstallTrackerReceiver installTrackerReceiver)
	{
		_installTrackerReceiver = installTrackerReceiver;
	}
	
	public NDKVideoPlayer getVideoPlayer()
	{
		return _videoPlayer;
	}

	public void setVideoPlayer(NDKVideoPlayer videoPlayer)
	{
		_videoPlayer = videoPlayer;
	}

	/**
	 * Dispatches like the other categories, so NDKVideoPlayer has to extend NDKReceiver to be
	 * passed to invokeMethod.
	 */
	public void videoPlayer(JSONObject aJSON)
	{
		invokeMethod(_videoPlayer, aJSON);
	}

	public NDKAdjustIoReceiver getAdjustIoReceiver()
	{
		return _adjustIoReceiver;
	}
	
	public void setAdjustIoReceiver(NDKAdjustIoReceiver adjustIoReceiver)
	{
		_adjustIoReceiver = adjustIoReceiver;
	}
	
	public NDKTapJoyReceiver getTapJoyReceiver()
	{
		return _tapJoyReceiver;
	}

	public void setTapJoyReceiver(NDKTapJoyReceiver tapJoyReceiver)
	{
		_tapJoyReceiver = tapJoyReceiver;
	}
	
	public NDKVungleReceiver getVungleReceiver()
	{
		return _vungleReceiver;
	}
	
	public void setVungleReceiver(NDKVungleReceiver vungleReceiver)
	{
		_vungleReceiver = vungleReceiver;
	}

	public NDKMoPubReceiver getMoPubReceiver()
	{
		return _moPubReceiver;
	}

	public void setMoPubReceiver(NDKMoPubReceiver moPubReceiver)
	{
		_moPubReceiver = moPubReceiver;
	}

	/**
	 * Each field holds the receiver for one category, and a null field turns its category method
	 * into a no-op.
	 */
	private NDKFacebookReceiver			_facebookReceiver;
	private NDKDeviceReceiver			_deviceReceiver;
	private NDKNetworkReceiver			_networkReceiver;
	private NDKGoogleAnalyticsReceiver	_googleAnalyticsReceiver;
	private NDKBillingReceiver			_billingReceiver;
	private NDKNotitificationReceiver	_notificationReceiver;
	private NDKRatingReceiver			_ratingReceiver;
	private NDKUtilsReceiver			_utilsReceiver;
	private NDKInstallTrackerReceiver	_installTrackerReceiver;
	private NDKVideoPlayer				_videoPlayer;
	private NDKAdjustIoReceiver			_adjustIoReceiver;
	private NDKTapJoyReceiver			_tapJoyReceiver;
	private NDKVungleReceiver			_vungleReceiver;
	private NDKMoPubReceiver			_moPubReceiver;

	/**
	 * Exposed to receivers through getActivity; for example, the utils dialogs use it as their
	 * context.
	 */
	private Cocos2dxActivity			_activity;
}
