/*
 * Bridges MoPub interstitials to native code. The constructor registers itself as an interstitial
 * listener with the shared manager, and show requests are forwarded to that manager. Load, load
 * failure, not-ready and dismissal are sent as parameterless native callbacks, while shown and
 * clicked events send nothing.
 */
package com.dorrinex.mobileframework;

import android.util.Log;

import com.dorrinex.lib.moPub.DorrinexMoPub;
import com.dorrinex.lib.moPub.DorrinexMoPubInterstitialListener;
import com.easyndk.classes.AndroidNDKHelper;

import org.json.JSONObject;

public class NDKMoPubReceiver extends NDKReceiver implements DorrinexMoPubInterstitialListener
{
	public NDKMoPubReceiver()
	{
		DorrinexMoPub manager = DorrinexMoPub.getManager();
		manager.addInterstitialListener(this);
	}
	
	public void showInterstitial(JSONObject aJSON)
	{

		try
		{
			DorrinexMoPub manager = DorrinexMoPub.getManager();
			manager.showInterstitial();
		}
		catch (DorrinexMoPub.DorrinexMoPubInterstitialNotInitializedException e)
		{
			// An interstitial that is not initialized is only logged, and native code gets no
			// callback for it.
			Log.e("","", e);
		}
		catch (DorrinexMoPub.DorrinexMoPubInterstitialNotReadyException e)
		{
			// Native code learns that the ad could not be shown yet and can wait for the load
			// callback.
			AndroidNDKHelper.SendMessageWithParameters("AFMoPub::interstitialNotReadyCallback", null);
		}
	}

	@Override
	public void onInterstitialLoaded()
	{
		AndroidNDKHelper.SendMessageWithParameters("AFMoPub::interstitialDidLoadCallback", null); 
	}

	@Override
	public void onInterstitialFailed()
	{
		AndroidNDKHelper.SendMessageWithParameters("AFMoPub::interstitialDidFailToLoadCallback", null); 
	}

	@Override
	public void onInterstitialShown()
	{
	}

	@Override
	public void onInterstitialClicked()
	{
	}

	@Override
	public void onInterstitialDismissed()
	{
		AndroidNDKHelper.SendMessageWithParameters("AFMoPub::interstitialDidDisapearCallback", null); 
	}
}
