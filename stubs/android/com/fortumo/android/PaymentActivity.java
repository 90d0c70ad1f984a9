/* Stand-in for the Fortumo payment SDK's activity: makePayment starts the SDK's payment screen. */
package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;

public class PaymentActivity extends Activity {
	public void makePayment(PaymentRequest request) {
		startActivity(new Intent(this, FortumoScreen.class).putExtra(FortumoScreen.EXTRA_SERVICE, request.serviceId)
				.putExtra(FortumoScreen.EXTRA_TEXT, request.displayString));
	}
}
