/* Stand-in for the SMS payment SDK's transaction states. */
package c.mpayments.android.util;

public enum TransactionStatus {
	PENDING, COMPLETED, FAILED
}
