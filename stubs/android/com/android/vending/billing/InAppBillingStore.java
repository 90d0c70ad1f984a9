/* Stand-in for the store's billing service: a service answering
 * com.android.vending.billing.InAppBillingService.BIND with an IInAppBillingService. It knows every
 * product id it is asked about (a price of 0.99 EUR each), and it takes no payment: a purchase only
 * exists when a test's own call sets one (setPurchase), and only such a purchase is owned. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStore extends Service {
	public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	static final Map<String, String[]> pending = new LinkedHashMap<String, String[]>();
	static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	/** A test's own call: the next purchase of this product answers this data and signature. */
	public static void setPurchase(String sku, String purchaseData, String signature) {
		pending.put(sku, new String[] { purchaseData, signature });
	}

	public static void clear() {
		pending.clear();
		owned.clear();
	}

	static String token(String purchaseData) {
		try {
			return new JSONObject(purchaseData).optString("purchaseToken");
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder(this);
	}

	public static IBinder binder(final Context context) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				// Only version 3 with type "inapp" answers 0; any other type, "subs" among them,
				// answers 3. Play answers 0 for "subs" wherever subscriptions are supported.
				return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> details = new ArrayList<String>();
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					try {
						details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "0,99 €")
								.put("price_amount_micros", 990000).put("price_currency_code", "EUR")
								.put("title", sku).put("description", sku).toString());
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 0);
				answer.putStringArrayList("DETAILS_LIST", details);
				return answer;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 0);
				Intent buy = new Intent(context, BuyActivity.class).putExtra(BuyActivity.EXTRA_SKU, sku);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return answer;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle answer = new Bundle();
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
					skus.add(purchase.getKey());
					data.add(purchase.getValue()[0]);
					signatures.add(purchase.getValue()[1]);
				}
				answer.putInt("RESPONSE_CODE", 0);
				answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return answer;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
					if (token(purchase.getValue()[0]).equals(purchaseToken)) {
						owned.remove(purchase.getKey());
						return 0;
					}
				}
				return 8;
			}
		};
	}
}
