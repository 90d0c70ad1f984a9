/*
 * Wraps the bound in-app billing service (API version 3) for one Activity: initialize binds to it,
 * checks inapp and subs support, and on success immediately reloads owned items through the
 * purchase listener. purchase launches the buy flow with startIntentSenderForResult, and the host
 * Activity must forward its onActivityResult to handleActivityResult to receive the outcome.
 * consume, getItemsInformations and getPurchasedItems run the blocking service calls on new
 * threads and post results back through a Handler made on the calling thread. purchase, consume
 * and getPurchasedItems report onBillingNotInitialized until the connection callback has set
 * _isInitialized, and onDestroy unbinds.
 */
package com.dorrinex.lib.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dorrinex.lib.util.BillingConsts;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// In-app billing (v3) helper
public class DorrinexBilling 
{	
	public static String TAG = "DorrinexBilling";
	
	private Activity _activity = null; // Activity of the billing
	private boolean _isInitialized = false; // True if the service is initialized
	/**
	 * Set by purchase and cleared only in handleActivityResult once the request code matches and
	 * the helper is initialized; while set, purchase reports onBillingOperationAlreadyRunning
	 * instead of starting a flow.
	 */
	private boolean _operationRunning = false; // True if a operation is already running
	/**
	 * When null, no signature is checked either in handleActivityResult or while loading owned
	 * items; otherwise it is passed to Security.verifyPurchase.
	 */
	private String _key = null; // Key used to verify purchase signatures
	/**
	 * Holds the request code of the latest buy flow; handleActivityResult ignores results carrying
	 * any other code, so only the most recent purchase is matched.
	 */
	private int    _requestCode; // Request code to identify request
	/**
	 * Assigned on the main thread when the connection arrives but read from worker threads; it
	 * becomes null on disconnect or in onDestroy.
	 */
	private IInAppBillingService _billingService = null; // Billing service
	private ServiceConnection _serviceConnection = null;  // Connexion to the service
	private IBillingPurchaseListener _purchaseListener = null; // Listener for purchases
	private boolean _isSubscriptionsSupported = false; // true if subscriptions are supported
	
	// Constructor
	public DorrinexBilling(Activity activity, String key)
	{
		this.init(activity, key);
	}
	
	// Constructor without key
	public DorrinexBilling(Activity activity)
	{
		// With no key, purchases are accepted without signature verification.
		this.init(activity, null);
	}
	
	// Common initialization
	private void init(Activity activity, String key)
	{
		_activity = activity;
		_key = key;
		_isInitialized = false;
		_operationRunning = false;
	}
	
	// Connexion
	public void initialize(IBillingInitializationListener initListener, IBillingPurchaseListener purchaseListener)
	{
		initialize(initListener, purchaseListener, BillingConsts.BillingArchitecture.PROD);	
	}
	
	// Setup and create connexion, give listeners, architecture
	public void initialize(IBillingInitializationListener initListener, IBillingPurchaseListener purchaseListener, BillingConsts.BillingArchitecture arch)
	{
		// Written to a static field of BillingConsts, so the architecture is shared by the whole
		// process rather than kept per instance.
		BillingConsts.ARCH = arch;
		
		if (BillingConsts.debug()) {
			Log.d(TAG, "Initialization - START");
		}
		// The wrapper forwards the setup result to initListener and, on success, starts a
		// purchased-items load that reports to purchaseListener.
		final BillingInitializationListenerWrapper listener = new BillingInitializationListenerWrapper(initListener, purchaseListener);
		
		// These callbacks run once the platform delivers the binding; initialize returns before
		// that, so _isInitialized stays false until onServiceConnected completes.
		_serviceConnection = new ServiceConnection() 
		{
			@Override
			public void onServiceDisconnected(ComponentName name) 
			{
				_billingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				_billingService = IInAppBillingService.Stub.asInterface(service);
				String packageName = _activity.getPackageName();
				try 
				{
					if (BillingConsts.debug()) {
						Log.d(TAG, "Checking for in-app billing 3 support.");
					}

					// Version 3 inapp support is required: any non-zero response reports failure
					// and leaves _isInitialized false.
					int response = _billingService.isBillingSupported(3, packageName, "inapp");
					if (response != 0) 
					{
						if (listener != null) listener.onBillingInitialized(false, "Error checking for billing v3 support.");
						_isSubscriptionsSupported = false;
						return;
					}
					else 
					{
						if (BillingConsts.debug()) {
							Log.d(TAG, "In-app billing version 3 supported for " + packageName);
						}
					}

					// Subscription support is optional; a non-zero response only leaves
					// _isSubscriptionsSupported false and setup continues.
					response = _billingService.isBillingSupported(3, packageName, "subs");
					if (response == 0) 
					{
						if (BillingConsts.debug()) {
							Log.d(TAG, "Subscriptions AVAILABLE.");
						}
						_isSubscriptionsSupported = true;
					}
					else 
					{
						if (BillingConsts.debug()) {
							Log.d(TAG, "Subscriptions NOT AVAILABLE. Response: " + response);
						}
					}

				}
				catch (RemoteException e) 
				{
					// A RemoteException in either check ends setup without marking the helper
					// initialized.
					if (listener != null) listener.onBillingInitialized(false, "RemoteException while setting up in-app billing.");
					return;
				}

				// Set before notifying, because the wrapper's owned-items load checks
				// _isInitialized and would otherwise report onBillingNotInitialized.
				_isInitialized = true;
				
				if (listener != null) listener.onBillingInitialized(true, "Setup successful.");
			}
      	};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending"); // service intents must be explicit from Android 5
		// Binding is tried only if some service resolves the explicit intent; otherwise failure is
		// reported synchronously, before initialize returns.
		List<ResolveInfo> list = _activity.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (!list.isEmpty()) 
		{
			_activity.bindService(serviceIntent, _serviceConnection, Context.BIND_AUTO_CREATE);
		} 
		else if (listener != null) 
		{
			listener.onBillingInitialized(false, "Billing service unavailable on device.");
		}
	}

	// Unbind connexion
	public void onDestroy() 
	{
		// A second call does nothing, since the connection is cleared after unbinding.
		if (_serviceConnection != null) 
		{
			if (_activity != null) _activity.unbindService(_serviceConnection);
			_serviceConnection = null;
			_billingService = null;
		}
	}
	
	// On purchase
	public void purchase(final String sku, IBillingPurchaseListener listener)
	{
		// Stored so handleActivityResult can report this purchase's outcome through it; each later
		// purchase call replaces it.
		_purchaseListener = listener;
		
		if (!_isInitialized)              
		{
			if (_purchaseListener != null) 
				_purchaseListener.onBillingNotInitialized();
		}
		else if (_operationRunning)
		{
			if (_purchaseListener != null) 
				_purchaseListener.onBillingOperationAlreadyRunning();
		}
		else
		{
			try
			{
				// Every buy is requested as type inapp with a null developer payload.
				Bundle buyIntentBundle = _billingService.getBuyIntent(3, _activity.getPackageName(), sku, "inapp", null);
				int response = getResponseCodeFromBundle(buyIntentBundle);

				if (response != 0)
				{
					if (_purchaseListener != null) 
						_purchaseListener.onBillingPurchaseFinished(sku, "", "", "", false, "Unable to purchase item");
					return;
				}
				// On success the bundle carries a PendingIntent that opens the buy UI.
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Takes the next value of a static counter shared by all instances, e.g. if
				// REQUEST_CODE is 1000 this flow uses 1000 and the next purchase 1001.
				_requestCode = BillingConsts.REQUEST_CODE++;
				// The result returns to the Activity's onActivityResult, which must hand it to
				// handleActivityResult.
				_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), _requestCode, new Intent(), 0, 0, 0);
			}
			catch(RemoteException e)
			{
				if (_purchaseListener != null) 
					_purchaseListener.onBillingPurchaseFinished(sku, "", "", "", false, e.toString());
			}
			catch(IntentSender.SendIntentException e)
			{
				if (_purchaseListener != null) 
					_purchaseListener.onBillingPurchaseFinished(sku, "", "", "", false, e.toString());
			}
			catch(Exception e)
			{
				if (_purchaseListener != null) 
					_purchaseListener.onBillingPurchaseFinished(sku, "", "", "", false, e.toString());
			}
			_operationRunning = true;
		}
	}
	
	/**
	 * Consumes a purchase by its token on a background thread so the blocking service call stays
	 * off the caller's thread; sku is only echoed back to the listener.
	 */
	public void consume(final String sku, final String token, final IBillingPurchaseListener listener)
	{
		if (!_isInitialized)
		{
			if (listener != null) 
				listener.onBillingNotInitialized();
		}
		else
		{
			// The Handler binds to the calling thread's Looper, so the listener runs on that
			// thread, which must therefore have a Looper.
			final Handler handler = new Handler();
			Thread thread = new Thread(new Runnable() 
			{
				public void run() 
				{
					try
					{	
						if (BillingConsts.debug()) {
							Log.d(TAG, "Start consumming " + _activity.getPackageName() + " with token: " + token);
						}
						int response = _billingService.consumePurchase(3, _activity.getPackageName(), token);
						if (response == 0)
						{
							if (BillingConsts.debug()) {
								Log.d(TAG, "Successfully consumed sku: " + sku);
							}
							handler.post(new Runnable() { public void run() { if (listener != null) listener.onBillingPurchaseConsummed(sku, true); } });
						}
						else 
						{
							if (BillingConsts.debug()) {
								Log.d(TAG, "Error consuming consuming sku " + sku + ", response : " + response);
							}
							handler.post(new Runnable() { public void run() { if (listener != null) listener.onBillingPurchaseConsummed(sku, false); } });
						}
					} 
					catch (RemoteException e) 
					{
						handler.post(new Runnable() { public void run() { if (listener != null) listener.onBillingPurchaseConsummed(sku,   false); } });
					} 
					catch (Exception e) 
					{
						// Any other exception, including a null service after disconnection, is
						// reported as a failed consume instead of ending the worker thread with an
						// error.
						handler.post(new Runnable() { public void run() { if (listener != null) listener.onBillingPurchaseConsummed(sku,   false); } });
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Unlike purchase and consume, this runs without checking _isInitialized; if the service is
	 * missing, the resulting exception is caught and reported through onBillingInformationsFailed.
	 */
	public void getItemsInformations(ArrayList<String> list, IBillingInformationsListener listener)
	{
		// The request starts its own thread in its constructor, so the created object needs no
		// reference.
		new BillingInformationsRequest(list, listener);
	}
	
	public void getPurchasedItems(final IBillingPurchaseListener listener)
	{
		getPurchasedItems(listener, null);
	}
	
	public void getPurchasedItems(final IBillingPurchaseListener listener, IBillingPurchasedItemsRequestListener reqListener)
	{
		new BillingPurchasedItemsRequest(listener, reqListener);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for other request codes are left to the caller, signalled by returning false.
		if (requestCode != _requestCode) return false;
		
		if (!_isInitialized)
		{
			if (_purchaseListener != null) 
				_purchaseListener.onBillingNotInitialized();
			return true;
		}
		
		// Cleared before any outcome is reported, so the listener may start a new purchase from
		// its callback.
		_operationRunning = false;
		
		if (data == null)
		{
			if (_purchaseListener != null) 
				_purchaseListener.onBillingPurchaseFailed("Null data result");
			return true;
		}

		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData  = data.getStringExtra("INAPP_PURCHASE_DATA");
	    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	    
	    // Success needs both RESULT_OK and a response code of 0, where a missing code also counts
	    // as 0.
	    if (resultCode == Activity.RESULT_OK && responseCode == 0) 
	    {
	        if (purchaseData == null || dataSignature == null)
	        {
	        	if (_purchaseListener != null) _purchaseListener.onBillingPurchaseFailed("Null purchaseData or dataSignature");
	        	return true;
	        }
	        	
	        try 
	        {
	            // Parsing only supplies sku and token for the callback; the received purchaseData
	            // string itself is what gets verified and passed on.
	            BillingPurchase purchase = new BillingPurchase(purchaseData, dataSignature);
	            String sku = purchase.getSku();
	            String token = purchase.getToken();
	            // Signature is only checked when a key was given
	            if (_key != null && !Security.verifyPurchase(_key, purchaseData, dataSignature))
	            {
	            	// A failed check still reports the sku, but with empty token, data and
	            	// signature and success false.
	            	if (_purchaseListener != null) _purchaseListener.onBillingPurchaseFinished(sku, "", "", "", false, "Signature verification failed");
	            	return true;
	            }
	            else
	            {	
	                if (_purchaseListener != null) 
	                	_purchaseListener.onBillingPurchaseFinished(sku, token, purchaseData, dataSignature, true, "Success");
	            }
	        } 
	        catch (JSONException e) 
	        {
	            if (_purchaseListener != null) 
	            	_purchaseListener.onBillingPurchaseFailed("Failed to parse purchase data");
	            return true;
	        }
	    }
	    else if (resultCode == Activity.RESULT_CANCELED)
	    {
	        if (_purchaseListener != null) 
	        	_purchaseListener.onBillingPurchaseFailed("User canceled");    
	    }
	    else
	    {
	        // Reached for RESULT_OK with a non-zero response code and for any result code other
	        // than OK or CANCELED.
	        if (_purchaseListener != null) 
	        	_purchaseListener.onBillingPurchaseFailed("Unknown purchase response");   
	    }	    
		
		return true;
	}
	
	public boolean isSubscriptionsSupported()
	{
		return _isSubscriptionsSupported;
	}
	
	/**
	 * A missing code is read as 0, a Long is narrowed to int, and any other type throws a
	 * RuntimeException that callers catch as a general Exception.
	 */
	private int getResponseCodeFromBundle(Bundle bundle) 
	{
	    Object o = bundle.get("RESPONSE_CODE");
	    if (o == null) 
	    {
	        return 0;
	    } 
	    else if (o instanceof Integer)     return ((Integer) o).intValue();
	    else if (o instanceof Long)        return (int) ((Long) o).longValue();
	    else throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}
	
	// Response code may come as Integer or Long
	private int getResponseCodeFromIntent(Intent intent) 
	{
	    // Same decoding as getResponseCodeFromBundle, but read from the result intent's extras.
	    Object o = intent.getExtras().get("RESPONSE_CODE");
	    if (o == null) 
	    {
	        return 0;
	    } 
	    else if (o instanceof Integer)     return ((Integer) o).intValue();
	    else if (o instanceof Long)        return (int) ((Long) o).longValue();
	    else throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
	}
	
	/**
	 * Adapts the connection callback: forwards the result to the caller's init listener, then on
	 * success triggers the owned-items reload.
	 */
	private class BillingInitializationListenerWrapper implements IBillingPurchasedItemsRequestListener
	{
		private IBillingInitializationListener _initializationListener;
		private IBillingPurchaseListener _purchaseListener;
		
		public BillingInitializationListenerWrapper(IBillingInitializationListener initializationListener, IBillingPurchaseListener purchaseListener)
		{
			_initializationListener = initializationListener;
			_purchaseListener = purchaseListener;
		}

		public void onBillingInitialized(boolean success, String message) 
		{
			if (_initializationListener != null)
				_initializationListener.onBillingInitialized(success, message);
			
			if (success)
			{
				if (BillingConsts.debug()) {
					Log.d(TAG, "Check for purchased items");
				}
				// Uses the one-argument overload, so no request listener hears when this reload
				// ends; restored purchases arrive as onBillingPurchaseFinished calls.
				getPurchasedItems(_purchaseListener);
			}
		}

		@Override
		public void onBillingPurchasedItemsRequestSuccess() 
		{
		
		}

		@Override
		public void onBillingPurchasedItemsRequestFailure() 
		{
		
		}
		
	}
	
	/**
	 * Loads every owned inapp purchase page by page on a worker thread and reports each kept one
	 * through onBillingPurchaseFinished on the creating thread.
	 */
	private class BillingPurchasedItemsRequest
	{
		/**
		 * Created when the request is constructed, so it binds to the thread that called
		 * getPurchasedItems, which must have a Looper.
		 */
		private final Handler _handler = new Handler();
		private IBillingPurchaseListener _listener = null;
		private IBillingPurchasedItemsRequestListener _reqListener = null;

		public BillingPurchasedItemsRequest(IBillingPurchaseListener listener, IBillingPurchasedItemsRequestListener reqListener)
		{
			_listener = listener;
			_reqListener = reqListener;
			
			if (!_isInitialized)
			{
				if (_listener != null) 
					_listener.onBillingNotInitialized();
			}
			else
			{
				// Four parallel lists where index i in each belongs to the same purchase; they are
				// filled only on the worker thread and read after the loop in a posted runnable.
				final ArrayList<String> ownedItems = new ArrayList<String>();
				final ArrayList<String> ownedItemsToken = new ArrayList<String>();
				final ArrayList<String> ownedPurchaseData = new ArrayList<String>();
				final ArrayList<String> ownedSignature = new ArrayList<String>();
				
				Thread thread = new Thread(new Runnable() 
				{
					public void run() 
					{
						// null asks for the first page; each page's INAPP_CONTINUATION_TOKEN
						// requests the next, and an empty or missing token ends the loop, e.g.
						// pages returning "p2" then nothing make two calls.
						String continuationToken = null;
						do
						{
							try
							{
								Bundle ownedResponse = _billingService.getPurchases(3, _activity.getPackageName(), "inapp", continuationToken);
								final int response = getResponseCodeFromBundle(ownedResponse);
								// A non-zero code or a missing list stops the whole load with one
								// failure report, and purchases gathered from earlier pages are
								// dropped.
								if (response != 0)
								{
									_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingPurchaseFailed("error " + response); if (_reqListener != null) _reqListener.onBillingPurchasedItemsRequestFailure(); } });
									return;
								}
								else if (!ownedResponse.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedResponse.containsKey("INAPP_PURCHASE_DATA_LIST") || !ownedResponse.containsKey("INAPP_DATA_SIGNATURE_LIST"))
								{
									_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingPurchaseFailed("Returned Bundle doesn't contain required fields"); if (_reqListener != null) _reqListener.onBillingPurchasedItemsRequestFailure(); } });
									return;
								}
								else
								{
									ArrayList<String> ownedSkus = ownedResponse.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
									ArrayList<String> purchaseDataList = ownedResponse.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
									ArrayList<String> signatureList = ownedResponse.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

									// The three lists are read by the same index, so they must
									// come back equally long and in the same order.
									for (int i = 0, l = purchaseDataList.size(); i < l; ++i)
									{
										String purchaseData = purchaseDataList.get(i);
										String signature = signatureList.get(i);
										String sku = ownedSkus.get(i);
										// If the data lacks purchaseToken or is not JSON, the
										// purchase is still kept, provided it passes the signature
										// check, with an empty token.
										String token = "";
										try {
											JSONObject json = new JSONObject(purchaseDataList.get(i));
											token = json.getString("purchaseToken");
										}catch (JSONException e) {}
										
										// Signature is only checked when a key was given
										if (_key == null || Security.verifyPurchase(_key, purchaseData, signature))
										{
											ownedItems.add(sku);
											ownedItemsToken.add(token);
											ownedPurchaseData.add(purchaseData);
											ownedSignature.add(signature);
										}
									}

									continuationToken = ownedResponse.getString("INAPP_CONTINUATION_TOKEN");
								}	
							}
							catch (RemoteException e)
							{
								_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingPurchaseFailed("error " + e.toString()); if (_reqListener != null) _reqListener.onBillingPurchasedItemsRequestFailure(); } });
							}
							catch (Exception e)
							{
								_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingPurchaseFailed("error " + e.toString()); if (_reqListener != null) _reqListener.onBillingPurchasedItemsRequestFailure(); } });
							}
						}
						while (!TextUtils.isEmpty(continuationToken));
						
						// Callbacks are posted only when at least one purchase was kept; with
						// none, the purchase listener hears nothing.
						if (ownedItems.size() > 0) 
							_handler.post(new Runnable() 
							{
								public void run() 
								{
									for (int i = 0, l = ownedItems.size(); i < l; ++i){
										if (_listener != null) _listener.onBillingPurchaseFinished(ownedItems.get(i), ownedItemsToken.get(i), ownedPurchaseData.get(i), ownedSignature.get(i), true, "Success");
									}
								}
							});
						
						// Unlike the other callbacks, this runs directly on the worker thread
						// rather than through _handler, so it may fire before the posted purchase
						// callbacks run.
						if (_reqListener != null) _reqListener.onBillingPurchasedItemsRequestSuccess();
					}
				});
				thread.start();
			}
		}
	}
	
	/**
	 * Queries details of the given SKUs as inapp products on a worker thread and hands back the
	 * raw DETAILS_LIST strings.
	 */
	private class BillingInformationsRequest 
	{
		private final Handler _handler = new Handler();
		private IBillingInformationsListener _listener = null;
		private ArrayList<String> _list = null;

		public BillingInformationsRequest(ArrayList<String> list, IBillingInformationsListener listener) 
		{
			_list = list;
			_listener = listener;

			Thread thread = new Thread(new Runnable() 
			{
				public void run() 
				{
					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", _list);

					try 
					{
						Bundle skuDetails = _billingService.getSkuDetails(3, _activity.getPackageName(), "inapp", querySkus);
						// A missing DETAILS_LIST is always a failure: a non-zero response code is
						// reported if present, otherwise an empty-result message.
						if (!skuDetails.containsKey("DETAILS_LIST")) 
						{
							int response = getResponseCodeFromBundle(skuDetails);
							if (response != 0)
							{
								_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingInformationsFailed("error " + response);}});
							}
							else 
							{
								_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingInformationsFailed("Returned bundle is empty.");}});
							}
						}
						else 
						{
							// Each entry is one product's details as JSON text, passed on
							// unparsed.
							final ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
							_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingInformationsRetrieved(responseList);}});
						}
					}
					catch (RemoteException e)
					{
						_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingInformationsFailed(e.toString());}});
					}
					catch (Exception e)
					{
						_handler.post(new Runnable() { public void run() { if (_listener != null) _listener.onBillingInformationsFailed(e.toString());}});
					}
				}
			});
			thread.start();
		}
	}
	
	public interface IBillingInitializationListener
	{
		public void onBillingInitialized(boolean success, String message);
	}
	
	/**
	 * Purchase outcomes, restored items and consume results all arrive through this interface;
	 * onBillingPurchaseFinished carries empty token, data and signature whenever success is false.
	 */
	public interface IBillingPurchaseListener
	{
		public void onBillingPurchaseConsummed(String sku, boolean success);
		public void onBillingPurchaseFinished(String sku, String token, String purchaseData, String signature, boolean success, String message);
		public void onBillingPurchaseFailed(String message);
		public void onBillingNotInitialized();
		public void onBillingOperationAlreadyRunning();
	}
	
	/**
	 * Optional companion to getPurchasedItems, told whether the owned-items load succeeded or
	 * failed.
	 */
	public interface IBillingPurchasedItemsRequestListener
	{
		public void onBillingPurchasedItemsRequestSuccess();
		public void onBillingPurchasedItemsRequestFailure();
	}
	
	public interface IBillingInformationsListener
	{
		public void onBillingInformationsRetrieved(ArrayList<String> list);
		public void onBillingInformationsFailed(String message);
	}
}
