/* Stand-in for the store's buy screen: asks a person to buy the product. The store takes no payment,
 * so "Buy" and "Cancel" both answer unpaid (RESULT_CANCELED) unless a test's own call set a purchase
 * for this product, which "Buy" then answers with its data and signature. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BuyActivity extends Activity {
	static final String EXTRA_SKU = "sku";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String sku = getIntent().getStringExtra(EXTRA_SKU);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Buy " + sku + " for 0,99 €?");
		layout.addView(text);
		Button buy = new Button(this);
		buy.setText("Buy");
		buy.setOnClickListener(v -> {
			String[] purchase = InAppBillingStore.pending.remove(sku);
			if (purchase == null) {
				setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
			} else {
				InAppBillingStore.owned.put(sku, purchase);
				setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
			}
			finish();
		});
		layout.addView(buy);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> {
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
			finish();
		});
		layout.addView(cancel);
		setContentView(layout);
	}
}
