/* Stand-in for the SMS payment SDK's operation: one step of a payment session, which tells the
 * session through its callback that it completed, failed or was canceled. */
package c.mpayments.android.core;

import c.mpayments.android.data.OperationConfig;

public abstract class BaseOperation implements Runnable {
	public interface Callback {
		void onCompleted();

		void onFailed();

		void onCanceled();
	}

	private final PaymentSession session;
	public final OperationConfig config;
	private Callback callback;

	public BaseOperation(PaymentSession session, OperationConfig config) {
		this.session = session;
		this.config = config;
	}

	public PaymentSession getSession() {
		return session;
	}

	public Callback getCallback() {
		return callback;
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public void recreate() {
	}
}
