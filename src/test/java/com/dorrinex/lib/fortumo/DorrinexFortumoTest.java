/*
 * Runs Fortumo purchases against one static listener and checks what it hears, in order: a
 * cancelled payment screen, an unpaid SMS payment, a paid one, and a status broadcast.
 * DorrinexFortumo.LISTENER is static, so the constructor installs this test's recording listener
 * before any purchase starts.
 */
package com.dorrinex.lib.fortumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrinex.host.Host;
import com.fortumo.android.Fortumo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fortumo payments: the payment screen, then the status broadcast to the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexFortumoTest {
	private final Host host = Host.start();
	private final List<String> heard = new ArrayList<String>();

	public DorrinexFortumoTest() {
		DorrinexFortumo.LISTENER = new IFortumoListener() {
			public void onPurchaseSuccess(String serviceId) { heard.add("success " + serviceId); }
			public void onPurchaseFailure() { heard.add("failure"); }
			public void onPurchasePending() { heard.add("pending"); }
			public void onPurchaseCancel() { heard.add("cancel"); }
		};
	}

	@Test
	public void aPurchaseEndsAsTheStatusBroadcastSays() {
		DorrinexFortumo fortumo = new DorrinexFortumo(host.activity);
		// The three-argument form shows its last argument as the payment screen's title, as the
		// screen check confirms. The later calls use the two-argument form.
		fortumo.purchase("service-1", "secret", "100 coins");
		host.settle();
		assertTrue(host.screen().startsWith("100 coins | Pay by SMS | Cancel"));
		host.click("Cancel");
		fortumo.purchase("service-1", "secret");
		host.settle();
		host.click("Pay by SMS");
		// setPaid(true) makes the next SMS payment succeed. Before it, the same click is heard as
		// "failure".
		Fortumo.setPaid(true);
		fortumo.purchase("service-1", "secret");
		host.settle();
		host.click("Pay by SMS");
		// A PAYMENT_STATUS_CHANGED broadcast with billing_status 1 for service-1 reaches the
		// listener as onPurchasePending, the last entry expected.
		host.broadcast(new Intent("com.fortumo.android.PAYMENT_STATUS_CHANGED").setPackage(host.app.getPackageName())
				.putExtra("billing_status", 1).putExtra("service_id", "service-1"));
		assertEquals("[cancel, failure, success service-1, pending]", heard.toString());
	}
}
