/* Stand-in for the SMS payment SDK: told how a purchase ended. */
package c.mpayments.android;

public interface PurchaseListener {
	enum Status {
		COMPLETED, CANCELED, FAILED
	}

	void onPurchaseFinished(Status status, String transactionId);
}
