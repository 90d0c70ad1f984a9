/* Stand-in for the SMS payment SDK's entry point: starts a payment session for a request and tells
 * the attached listener how it ended. */
package c.mpayments.android;

import android.app.Activity;

import c.mpayments.android.core.PaymentSession;

public class PurchaseManager {
	private static PurchaseListener listener;

	public static void attachPurchaseListener(PurchaseListener purchaseListener) {
		listener = purchaseListener;
	}

	public static void startPurchase(PurchaseRequest request, Activity activity) {
		new PaymentSession(activity, request, listener).start();
	}
}
