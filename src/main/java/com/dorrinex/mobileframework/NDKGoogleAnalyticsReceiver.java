/*
 * Maps analytics requests onto EasyTracker's shared tracker: screen views, events, ecommerce
 * transactions with items, custom dimensions and metrics, and social actions. Each method reads
 * its fields with the opt getters, so a missing field arrives as a default, an empty string or 0,
 * rather than throwing. A null params does nothing. The constructor stores nothing, and every call
 * fetches the tracker through EasyTracker.getTracker().
 */
package com.dorrinex.mobileframework;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Transaction;

import org.json.JSONArray;
import org.json.JSONObject;

public class NDKGoogleAnalyticsReceiver extends NDKReceiver
{
    
    public NDKGoogleAnalyticsReceiver(Activity activity)
    {
    }
    
    public void sendView(JSONObject params)
    {
        if (params != null)
        {
            // A missing "screen" is read as an empty string and sent as the view name.
            String screen = params.optString("screen");
            if (screen != null)
            {
                EasyTracker.getTracker().sendView(screen);
            }
        }
    }

    public void sendEvent(JSONObject params)
    {
        if (params != null)
        {
            String category = params.optString("category");
            if (category != null)
            {
                String action = params.optString("action");
                if (action != null)
                {
                    String label = params.optString("label");
                    if (label != null)
                    {
                        // optLong gives 0 when "value" is missing or not numeric, so the event is
                        // sent with value 0.
                        Long value = params.optLong("value");
                        EasyTracker.getTracker().sendEvent(category, action, label, value);
                    }
                }
            }
        }
    }
    
    public void sendTransaction(JSONObject params)
    {
        if (params != null)
        {
            JSONObject transactionData = params.optJSONObject("transaction");
            if (transactionData != null)
            {
                String transactionId = transactionData.optString("transactionId");
                if (transactionId != null)
                {
                    // Amounts are in micros, millionths of the currency unit, so 1.99 is sent as
                    // 1990000; a missing amount reads as 0.
                    Long totalCostInMicros = transactionData.optLong("revenueMicros");
                    if (totalCostInMicros != null)
                    {
                        Long totalTaxInMicros = transactionData.optLong("taxMicros");
                        Long shippingCostInMicros = transactionData.optLong("shippingMicros");
                        String affiliation = transactionData.optString("affiliation");
                        String currencyCode = transactionData.optString("currencyCode");
            
                        // The builder takes id and total. Tax and shipping are then set even when
                        // missing, as 0, and affiliation and currency as empty strings.
                        Transaction.Builder transactionBuilder = new Transaction.Builder(transactionId, totalCostInMicros);
                        if (totalTaxInMicros != null)
                            transactionBuilder.setTotalTaxInMicros(totalTaxInMicros);
                        if (shippingCostInMicros != null)
                            transactionBuilder.setShippingCostInMicros(shippingCostInMicros);
                        if (affiliation != null)
                            transactionBuilder.setAffiliation(affiliation);
                        if (currencyCode != null)
                            transactionBuilder.setCurrencyCode(currencyCode);
                        // The transaction is built before its items exist; addItem attaches each
                        // one to the built object before sendTransaction runs.
                        Transaction transaction = transactionBuilder.build();
                        
                        // A missing "items" array sends the transaction without items.
                        JSONArray items = transactionData.optJSONArray("items");
                        for (int i=0; items != null && i<items.length(); i++)
                        {
                            JSONObject itemData = items.optJSONObject(i);
                            String SKU = itemData.optString("productCode");
                            if (SKU != null)
                            {
                                String name = itemData.optString("productName");
                                if (name != null)
                                {
                                    Long priceInMicros = itemData.optLong("priceMicros");
                                    Long quantity = itemData.optLong("quantity");
                                    String productCategory = itemData.optString("productCategory");
                                    
                                    // Each item gets SKU, name, price in micros and quantity, e.g.
                                    // priceMicros 990000 with quantity 2; missing numbers read as
                                    // 0.
                                    Transaction.Item.Builder itemBuilder = new Transaction.Item.Builder(SKU, name, priceInMicros, quantity);
                                    if (productCategory != null)
                                        itemBuilder.setProductCategory(productCategory);
                                    
                                    Transaction.Item item = itemBuilder.build();
                                    
                                    transaction.addItem(item);
                                }
                            }
                        }
                        
                        EasyTracker.getTracker().sendTransaction(transaction);
                    }
                }
            }
        }
    }

    public void setCustomDimension(JSONObject params)
    {
        if (params != null)
        {
            // optInt gives 0 for a missing "index", and a missing "dimension" becomes an empty
            // string.
            int index = params.optInt("index");
            String value = params.optString("dimension");
            EasyTracker.getTracker().setCustomDimension(index, value);
        }
    }

    public void setCustomMetric(JSONObject params)
    {
        if (params != null)
        {
            int index = params.optInt("index");
            // The metric is read as a long, 0 when missing or not numeric.
            Long value = params.optLong("metric");
            EasyTracker.getTracker().setCustomMetric(index, value);
        }
    }

    public void sendSocial(JSONObject params)
    {
        if (params != null)
        {
            String network = params.optString("network");
            String action = params.optString("action");
            String target = params.optString("target");
            // Each of the three strings is empty when missing and is sent as it is.
            EasyTracker.getTracker().sendSocial(network, action, target);
        }
    }
}
