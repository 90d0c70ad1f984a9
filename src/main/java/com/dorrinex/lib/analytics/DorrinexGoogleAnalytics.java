package com.dorrinex.lib.analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorrinex.lib.util.AnalyticsConsts;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

import java.util.Date;

/**
 * The Class DorrinexGoogleAnalytics is used to communicate with the Google
 * Analytics API.
 */
public class DorrinexGoogleAnalytics {
	
	/** The _activity. */
	private Activity _activity;
	
	/** The Constant TAG. */
	public static String TAG = "DorrinexGoogleAnalytics";

	 /**
	  * Defaults to the PROD architecture.
	  */
	 public  DorrinexGoogleAnalytics(Activity activity) {
		 initialize(activity, AnalyticsConsts.GAArchitecture.PROD);
	 }
	 
	 public  DorrinexGoogleAnalytics(Activity activity, AnalyticsConsts.GAArchitecture archi) {
		 initialize(activity, archi);
	 }
	 
	 public Tracker getTracker() {
		 return EasyTracker.getTracker();
	 }
	 
	 public void dispatch()
	 {
		 GAServiceManager.getInstance().dispatch();
	 }
	 
	 public void setCustomDimension(int index, String value)
	 {
		 EasyTracker.getTracker().setCustomDimension(index, value);
	 }
	
	 public void setCustomMetrics(int index, long value)
	 {
		 EasyTracker.getTracker().setCustomMetric(index, value);
	 }
	 
	 public void startNewSession()
	 {
		 EasyTracker.getTracker().setStartSession(true);
	 }
	 
	/**
	 * Send an event with the corresponding values.
	 * 
	 * @param category the category
	 * @param action the action
	 * @param label the label
	 * @param value the value
	 */
	public void sendEvent(String category, String action, String label, long value) {
		
		// Every tracking method goes to the shared EasyTracker tracker, not to a per-instance one.
		EasyTracker.getTracker().sendEvent(category, action, label, value);
	}
	
	/**
	 * Track event.
	 * 
	 * @param category the category
	 * @param action the action
	 * @param label the label
	 * @param value the value
	 */
	public void trackEvent(String category, String action, String label, long value) {
		
		sendEvent(category, action, label, value);
	}
	
	/**
	 * Send the view in parameter to the Google Analytics server.
	 * 
	 * @param packageName the view name
	 */
	public void trackPageView(String packageName) {
		
		sendView(packageName);
	}
	
	/**
	 * Send the view of the calling Activity to the Google Analytics server.
	 */
	public void trackPageView() {
		
		sendView();
	}
	
	/**
	 * Send view.
	 * 
	 * @param packageName the view name
	 */
	public void sendView(String packageName) {
		
		EasyTracker.getTracker().sendView(packageName);
	}
	
	/**
	 * Send view.
	 */
	public void sendView() {
		EasyTracker.getTracker().sendView();
	}
	
	/**
	 * Send timing.
	 * 
	 * @param category the category
	 * @param intervalInMilliseconds the interval in milliseconds
	 * @param name the name
	 * @param label the label
	 */
	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
		EasyTracker.getTracker().sendTiming(category, intervalInMilliseconds, name, label);
	}
	
	/**
	 * Track timing.
	 * 
	 * @param category the category
	 * @param intervalInMilliseconds the interval in milliseconds
	 * @param name the name
	 * @param label the label
	 */
	public void trackTiming(String category, long intervalInMilliseconds, String name, String label) {
		sendTiming(category, intervalInMilliseconds, name, label);
	}

	/**
	 * Send transaction.
	 * 
	 * @param productCode the product code
	 * @param productName the product name
	 * @param price the price
	 * @param quantity the quantity
	 * @param devise the devise
	 */
	public void sendTransaction(String productCode, String productName, float price, int quantity, String devise){
		
		 Date now = new Date();
		 // The current time in milliseconds is the transaction id, so two transactions sent in the
		 // same millisecond share an id.
		 String transactionID = String.valueOf(now.getTime());
		 // amounts are sent in micros
		 Transaction trans = new Transaction.Builder(transactionID, Math.round(price*quantity*1000000.0)).setCurrencyCode(devise).build();
		 trans.addItem(new Transaction.Item.Builder(productCode, productName, Math.round(price*1000000.0), quantity).build());
		 EasyTracker.getTracker().sendTransaction(trans);
	}
	
	/**
	 * Send transaction.
	 * 
	 * @param productCode the product code
	 * @param productName the product name
	 * @param price the price
	 * @param quantity the quantity
	 */
	public void sendTransaction(String productCode, String productName, float price, int quantity){
		
		 Date now = new Date();
		 String transactionID = String.valueOf(now.getTime());
		 // Without a currency argument the currency is always EUR.
		 Transaction trans = new Transaction.Builder(transactionID, Math.round(price*quantity*1000000.0)).setCurrencyCode("EUR").build();
		 trans.addItem(new Transaction.Item.Builder(productCode, productName, Math.round(price*1000000.0), quantity).build());
		 EasyTracker.getTracker().sendTransaction(trans);
	}
	
	/**
	 * Track transaction.
	 * 
	 * @param productCode the product code
	 * @param productName the product name
	 * @param price the price
	 * @param quantity the quantity
	 * @param devise the devise
	 */
	public void trackTransaction(String productCode, String productName, float price, int quantity, String devise){
		
		sendTransaction(productCode, productName, price, quantity, devise);
	}
	
	/**
	 * Track transaction.
	 * 
	 * @param productCode the product code
	 * @param productName the product name
	 * @param price the price
	 * @param quantity the quantity
	 */
	public void trackTransaction(String productCode, String productName, float price, int quantity){
		
		sendTransaction(productCode, productName, price, quantity);
	}
	
	/**
	 * Send social.
	 * 
	 * @param network the network
	 * @param category the category
	 * @param uri the uri
	 */
	public void sendSocial(String network, String category, String uri) {
		EasyTracker.getTracker().sendSocial(network, category, uri);
	}
	
	/**
	 * Track social event.
	 * 
	 * @param network the network
	 * @param category the category
	 * @param uri the uri
	 */
	public void trackSocial(String network, String category, String uri) {
		sendSocial(network, category, uri);
	}
	
	/**
	 * Sets the sample rate.
	 * 
	 * @param sampleRate the sample rate
	 */
	public void setSampleRate(double sampleRate)
	{
		EasyTracker.getTracker().setSampleRate(sampleRate);
	}
	
	/**
	 * Initialize the Google Analytics connexion.
	 * 
	 * @param activity the activity
	 * @param archi the architecture
	 */
	private void initialize(Activity activity, AnalyticsConsts.GAArchitecture archi){

		// This is a static field, so the last instance created sets the architecture for every
		// instance.
		AnalyticsConsts.ARCH = archi;
		
		_activity = activity;
		EasyTracker.getInstance().setContext(_activity);
		
		// A campaign link on the launching intent is recorded once, at construction; utm_source
		// takes precedence over referrer when both are present.
		final Intent intent = _activity.getIntent();
        final Uri data = intent.getData();
        
        if(data != null) {
        	if(data.getQueryParameter("utm_source") != null) {
        		
        		if (AnalyticsConsts.debug()) {
        			Log.d(DorrinexGoogleAnalytics.TAG, "Tracking Campaign - utm_source: " + data.getQueryParameter("utm_source") + ", uri: " + data.getPath());
        		}
        	
        		// The campaign is set from the whole launch link, with its utm_ query parameters,
        		// once the utm_source query parameter is found.
        		EasyTracker.getTracker().setCampaign(data.toString());
        	} else if(data.getQueryParameter("referrer") != null) {
        		
        		if (AnalyticsConsts.debug())
        			Log.d(DorrinexGoogleAnalytics.TAG, "Tracking Referrer - referrer: " + data.getQueryParameter("referrer"));
        			
        		EasyTracker.getTracker().setReferrer(data.getQueryParameter("referrer"));
        	}
        }
	}
}
