/*
 * Wraps the PXInapp payment library for a host activity. The constructor creates the library
 * session and stores the listener and architecture in static PixtelConsts fields, which
 * PixtelActivity also reads. Purchases are handed to PixtelActivity through an intent. Item ids
 * travel as decimal strings and are parsed to ints before each library call. PixtelActivity takes
 * over the payment callback while it runs, so the host calls onResume to reclaim it and onDestroy
 * to release the library.
 */
package com.dorrinex.lib.pixtel;

import android.app.Activity;
import android.content.Intent;

import com.dorrinex.lib.util.PixtelConsts;

import fr.pixtel.pxinapp.PXInapp;
import fr.pixtel.pxinapp.PXInappProduct;

public class DorrinexPixtel implements PXInapp.PaymentCallback {
	private Activity _activity = null;

	public DorrinexPixtel(Activity activity, String companyId, IPixtelListener listener, PixtelConsts.PArchitecture archi) {
		initialize(activity, companyId, listener, archi);
	}

	public DorrinexPixtel(Activity activity, String companyId, IPixtelListener listener) {
		initialize(activity, companyId, listener, PixtelConsts.PArchitecture.PROD);
	}

	/**
	 * A non-numeric id makes Integer.parseInt throw NumberFormatException, as in every method here
	 * that takes itemId.
	 */
	public int checkPayment(String itemId) {
		return PXInapp.checkPayment(Integer.parseInt(itemId));
	}

	public void purchase(String itemId) {
		// The default description is the product's amount followed by a fixed suffix; for example,
		// amount 50 gives "50" and then the suffix.
		String description = getAmountString(itemId) + " cr\ufffddits";
		purchase(itemId,description);
	}

	public void purchase(String itemId, String description) {
		// PixtelActivity reads both extras in onCreate; productId is sent as an int to match
		// getIntExtra there.
		Intent intent = new Intent(_activity, PixtelActivity.class);
		intent.putExtra("productId", Integer.parseInt(itemId));
		intent.putExtra("description", description);
		_activity.startActivity(intent);

	}

	public void consume(String itemId) {
		PXInapp.clearPayment(Integer.parseInt(itemId));
	}

	public String getPriceString(String itemId) {
		return PXInapp.getInappProduct(Integer.parseInt(itemId)).priceString;
	}

	public String getAmountString(String itemId) {
		return String.valueOf(PXInapp.getInappProduct(Integer.parseInt(itemId)).amount);
	}

	public void onResume() {
		// Registers this object as the callback again, replacing PixtelActivity, which set itself
		// in its onCreate.
		PXInapp.setPaymentCallback(this);
		PXInapp.resume();
	}

	public void onDestroy() {
		PXInapp.destroy();
	}

	private void initialize(Activity activity, String companyId, IPixtelListener listener, PixtelConsts.PArchitecture archi) {		
		PixtelConsts.ARCH = archi;
		_activity = activity;
		PixtelConsts.listener = listener;
		PXInapp.create(_activity, companyId, PixtelConsts.debug());
	}

	@Override
	public void onPayment(PXInappProduct inappProduct, int code) {
		// Only a non-null product with a non-negative code reaches the listener; negative codes
		// are dropped here, while PixtelActivity turns them into pages.
		if (inappProduct != null) {
			if (code >= 0) {
				if (PixtelConsts.listener != null) {
					PixtelConsts.listener.onPurchaseComplete(String.valueOf(inappProduct.id));
				}
			} 
		}
	}
}
