/*
 * One billing helper, built in the constructor, serves all five request methods: initialize,
 * product lookup, purchase, consume and restore. This receiver is passed as the listener on each
 * of those calls, so every answer comes back through the listener methods below, which turn it
 * into a message. Initialization retries on each failure, and each successful product lookup is
 * followed by a restore request. Activity results reach the helper only through onActivityResult.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorrinex.lib.billing.DorrinexBilling;
import com.easyndk.classes.AndroidNDKHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing bridge: native requests go to DorrinexBilling, and its listener callbacks are
 * sent back as AFBillingManager messages.
 */
public class NDKBillingGooglePlayReceiver extends NDKBillingReceiver implements DorrinexBilling.IBillingInformationsListener, DorrinexBilling.IBillingInitializationListener, DorrinexBilling.IBillingPurchaseListener
{
	/**
	 * Product ids used for every lookup; when null, getProductsInformations does nothing.
	 */
	private ArrayList<String> _products;
    private Activity _activity;
    private DorrinexBilling _dorrinexBilling;
    
	public NDKBillingGooglePlayReceiver(ArrayList<String> products, String key, Activity activity)
	{
		this._products = products;
        this._activity = activity;
		// Built once with the given key and shared by every request and callback for the
		// receiver's lifetime.
		_dorrinexBilling = new DorrinexBilling(_activity, key);
	}
	
    public void initialize(JSONObject params)
    {
        // Passes this receiver for both listener arguments; the outcome arrives in
        // onBillingInitialized.
        getDorrinexBilling().initialize(this, this);
    }

    public void getProductsInformations(JSONObject params)
    {
    	if (_products != null)
    		getDorrinexBilling().getItemsInformations(_products, this);
    }

    public void purchase(JSONObject params)
    {
        try
        {
            // getString throws when "productId" is missing; the exception is only printed, so no
            // purchase starts and no callback message is sent.
            String sku = params.getString("productId");
            getDorrinexBilling().purchase(sku, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void consume(JSONObject params)
    {
        try
        {
        	// Both "productId" and "token" are required; if either is missing the consume is
        	// skipped after the stack trace is printed.
        	String sku = params.getString("productId");
        	String token = params.getString("token");
        	getDorrinexBilling().consume(sku, token, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    public void restore(JSONObject params)
    {
        // Calls the field directly where other methods use getDorrinexBilling(); both refer to the
        // same instance.
        _dorrinexBilling.getPurchasedItems(this);
    }
    
    public void finish(JSONObject params)
    {
        
    }
    
	@Override
	public void onBillingInitialized(boolean success, String message)
	{
        // Success sends initializeCallback with an empty object. Failure calls initialize again
        // right away, so the native side hears nothing until an attempt succeeds.
        if (success)
        {
        	JSONObject params = new JSONObject();
            AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::initializeCallback", params);
        }
        else
        {
        	Log.i("Adicitiz_mobile_framework", "Retry billing initialization");
            getDorrinexBilling().initialize(this, this);
        }
	}

	@Override
	public void onBillingInformationsFailed(String message)
	{
        // A failed lookup is retried at once with the same product list; the argument is not read
        // by getProductsInformations.
        getProductsInformations(null);
	}

	@Override
	public void onBillingInformationsRetrieved(ArrayList<String> responseList)
	{
        // Each response entry is parsed as a JSON object string; an entry that fails to parse is
        // skipped, so the message can list fewer products than responseList holds.
        final JSONArray products = new JSONArray();
        for (String sku : responseList)
        {
            try
            {
                products.put(new JSONObject(sku));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        JSONObject params = new JSONObject();
        try
        {
            params.put("products", products);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::getProductsInformationsCallback", params);
        
        // Runs only after the product message has been sent, so every successful lookup is
        // followed by a restore request.
        restore(null);
	}

	@Override
	public void onBillingPurchaseFinished(String sku, String token, String purchaseData, String signature, boolean success, String message)
	{
        JSONObject params = new JSONObject();
        // On success the message carries "platform" "android", sku, token, receipt data and
        // signature. On failure purchaseFailedCallback is sent with null params, while
        // onBillingPurchaseFailed sends an empty object.
        if (success)
        {
            try
            {
                params.put("platform", "android");
                params.put("productId", sku);
                params.put("token", token);
                params.put("receipt", purchaseData);
                params.put("signature", signature);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::purchaseSucceededCallback", params);
        }
        else
        {
        	AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::purchaseFailedCallback", null);
        }
	}

	@Override
	public void onBillingPurchaseConsummed(String sku, boolean success)
	{
		JSONObject params = new JSONObject();
        // Success reports only the sku as "productId"; failure sends consumeFailedCallback with
        // null params.
        if (success)
        {
            try
            {
                params.put("productId", sku);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::consumeSucceededCallback", params);
        }
        else
        {
        	AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::consumeFailedCallback", null);
        }
	}

	@Override
	public void onBillingPurchaseFailed(String message)
	{
		JSONObject params = new JSONObject();
		AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::purchaseFailedCallback", params);
	}

	/**
	 * Busy and not-initialized notices are ignored, so neither produces a message.
	 */
	@Override
	public void onBillingOperationAlreadyRunning()
	{
	}

	@Override
	public void onBillingNotInitialized()
	{
	}
	
	public DorrinexBilling getDorrinexBilling()
	{
		return _dorrinexBilling;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Every activity result is passed on without checking requestCode.
    	_dorrinexBilling.handleActivityResult(requestCode, resultCode, data);
    }
}
