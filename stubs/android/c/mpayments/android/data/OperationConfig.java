/* Stand-in for the SMS payment SDK's operation settings. */
package c.mpayments.android.data;

import android.content.Context;

public class OperationConfig {
	private final Context context;
	private final boolean secure;

	public OperationConfig(Context context, boolean secure) {
		this.context = context;
		this.secure = secure;
	}

	public Context getContext() {
		return context;
	}

	/** True when the payment server is to be reached over https. */
	public boolean isSecure() {
		return secure;
	}
}
