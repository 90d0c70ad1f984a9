/*
 * Activity that turns the Intent extras set by DorrinexFortumo.purchase into a Fortumo payment
 * request, hands it to makePayment and finishes as soon as that call returns.
 */
package com.dorrinex.lib.fortumo;

import android.os.Bundle;

import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;

public class DorrinexFortumoActivity extends PaymentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retrieve parameters from Intent
		String serviceId = this.getIntent().getStringExtra("serviceId");
		String secret = this.getIntent().getStringExtra("secret");
		String message = this.getIntent().getStringExtra("message");

		PaymentRequestBuilder builder = new PaymentRequestBuilder();
		builder.setService(serviceId, secret);
		// Only the three-argument purchase with a non-null message sets a display string;
		// otherwise the builder's default applies.
		if (message != null) {
			builder.setDisplayString(message);
		}

		// finally, your payment is ready to be made
		this.makePayment(builder.build());
		this.finish();
	}
	
}
