/* Stand-in for the Fortumo payment SDK's payment screen: a person pays or cancels, and the SDK
 * broadcasts the payment's status (billing_status 0 canceled, 2 paid, 3 failed; service_id) to
 * the app under the permission it named. Nothing is paid unless a test's own call said so. */
package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FortumoScreen extends Activity {
	static final String EXTRA_SERVICE = "service";
	static final String EXTRA_TEXT = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String service = getIntent().getStringExtra(EXTRA_SERVICE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		String display = getIntent().getStringExtra(EXTRA_TEXT);
		text.setText(display == null ? "Pay for service " + service : display);
		layout.addView(text);
		Button pay = new Button(this);
		pay.setText("Pay by SMS");
		pay.setOnClickListener(v -> status(service, Fortumo.paid ? 2 : 3));
		layout.addView(pay);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> status(service, 0));
		layout.addView(cancel);
		setContentView(layout);
	}

	private void status(String service, int status) {
		sendBroadcast(new Intent(Fortumo.ACTION_PAYMENT_STATUS).setPackage(getPackageName())
				.putExtra("billing_status", status).putExtra("service_id", service), Fortumo.broadcastPermission);
		finish();
	}
}
