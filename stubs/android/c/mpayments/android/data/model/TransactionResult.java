/* Stand-in for the SMS payment SDK's transaction: its state and the SMS that pays it. */
package c.mpayments.android.data.model;

import c.mpayments.android.util.TransactionStatus;

public class TransactionResult {
	private final TransactionStatus status;
	private final String smsText;
	private final String smsNumber;

	public TransactionResult(TransactionStatus status, String smsText, String smsNumber) {
		this.status = status;
		this.smsText = smsText;
		this.smsNumber = smsNumber;
	}

	public TransactionStatus getStatus() {
		return status;
	}

	public String getSmsText() {
		return smsText;
	}

	public String getSmsNumber() {
		return smsNumber;
	}
}
