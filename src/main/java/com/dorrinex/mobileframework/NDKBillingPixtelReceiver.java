/*
 * Answers the same billing messages as the Google Play receiver through a DorrinexPixtel helper.
 * The DoubleID list translates between the product ids the native side uses and the helper's ids.
 * Initialization is answered at once. Product info is built locally, with only the price taken
 * from the helper. A completed purchase is reported with consumeSucceededCallback, and consume and
 * restore do nothing.
 */
package com.dorrinex.mobileframework;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.pixtel.DorrinexPixtel;
import com.dorrinex.lib.pixtel.IPixtelListener;
import com.easyndk.classes.AndroidNDKHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NDKBillingPixtelReceiver extends NDKBillingReceiver implements IPixtelListener
{
	/**
	 * Each entry pairs a native-side product id with the helper's id; lookups scan the whole list.
	 */
	private ArrayList<DoubleID> products;
	private DorrinexPixtel _dorrinexPixtel;
	
	public NDKBillingPixtelReceiver(ArrayList<DoubleID> products, String key, Activity activity)
	{
		this.products = products;
		this._dorrinexPixtel = new DorrinexPixtel(activity, key, this);
	}
	
	public void initialize(JSONObject params)
	{
		// Echoes the caller's params back as success without contacting the helper.
		AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::initializeCallback", params);
	}
	public void getProductsInformations(JSONObject params)
	{
		try
		{
			JSONArray jsonArray = new JSONArray();
			// Each product goes out with an empty title and description, type "inapp", zero micros
			// and currency "EUR"; only the price, a display string, comes from the helper.
			for(int i=0; i<products.size(); i++){
				JSONObject product = new JSONObject();
	            product.put("title", "");
				product.put("price", _dorrinexPixtel.getPriceString(products.get(i).getIdPixtel()));
				product.put("type", "inapp");
				product.put("price_amount_micros", 0);
				product.put("description", "");
				product.put("productId", products.get(i).getIdGooglePlay());
				product.put("price_currency_code", "EUR");
				
				jsonArray.put(product);
			}
			
            // The list is added to the caller's own params, so the reply also carries the
            // request's fields.
            params.put("products", jsonArray);
		
			AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::getProductsInformationsCallback", params);
		}
		catch (JSONException e)
		{
			Log.e("DORRINEX", "", e);
		}
	}
	public void purchase(JSONObject params)
	{
		try
		{
			String sku = params.getString("productId");
			String idPixtel = "";
			// The last entry whose native-side id equals sku wins; with no match, idPixtel keeps
			// its starting empty value when passed to purchase.
			for (int i=0; i<products.size(); i++)
				if(products.get(i).getIdGooglePlay().equals(sku))
					idPixtel = products.get(i).getIdPixtel();
					
			_dorrinexPixtel.purchase(idPixtel);
		}
		catch (JSONException e)
		{
			Log.e("DORRINEX", "", e);
		}
	}
	public void consume(JSONObject params)
	{
		
	}
	public void restore(JSONObject params)
	{
		
	}

	@Override
	public void onPurchaseComplete(String idPixtel)
	{
		JSONObject params = new JSONObject();
		String idGooglePlay = "";
		// Reverse of the lookup in purchase; an unknown idPixtel leaves "productId" empty in the
		// message.
		for (int i=0; i<products.size(); i++)
			if(products.get(i).getIdPixtel().equals(idPixtel))
				idGooglePlay = products.get(i).getIdGooglePlay();
		try
		{
			params.put("productId", idGooglePlay);
		}
		catch (JSONException e)
		{
			Log.e("DORRINEX", "", e);
		}
		
		AndroidNDKHelper.SendMessageWithParameters("AFBillingManager::consumeSucceededCallback", params);
	}
	
	public DorrinexPixtel getDorrinexPixtel()
	{
		return _dorrinexPixtel;
	}
	
	
	@Override
	public void onResume()
	{
		// Overrides the empty lifecycle hooks of NDKBillingReceiver to pass them on to the helper.
		_dorrinexPixtel.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		_dorrinexPixtel.onDestroy();
	}
	
	
	
	/**
	 * Pair of the native-side product id and the helper's id for the same product; both are fixed
	 * at construction.
	 */
	public static class DoubleID
	{
		private String idGooglePlay;
		private String idPixtel;
		
		public DoubleID(String idGooglePlay, String idPixtel)
		{
			this.idGooglePlay = idGooglePlay;
			this.idPixtel = idPixtel;
		}
		public String getIdGooglePlay(){ return idGooglePlay; }
		public String getIdPixtel(){ return idPixtel; }
	}
}
