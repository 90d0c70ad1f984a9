/*
 * Runs SMS payments against the stub payment server, driving the host's dialogs by their button
 * text and reading sent SMS and shown dialogs from the host's events. The constructor grants
 * SEND_SMS, and since CentiliConsts.ARCH is static it is set back to PROD after each test. The
 * listener writes each result as status and transaction id.
 */
package com.dorrinex.lib.centili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import c.mpayments.android.PurchaseListener;

import com.dorrinex.host.Host;
import com.dorrinex.lib.util.CentiliConsts;
import com.dorrinex.stubservers.PaymentServer;
import com.dorrinex.stubservers.StubServers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS payments, as a caller of the library starts them. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexCentiliTest {
	private final Host host = Host.start();
	private final List<String> results = new ArrayList<String>();
	private final PurchaseListener listener = new PurchaseListener() {
		public void onPurchaseFinished(Status status, String transactionId) {
			results.add(status + " " + transactionId);
		}
	};

	public DorrinexCentiliTest() {
		shadowOf(host.app).grantPermissions("android.permission.SEND_SMS");
	}

	@After
	public void production() {
		CentiliConsts.ARCH = CentiliConsts.CArchitecture.PROD;
	}

	/**
	 * Starts a purchase with key and client id, settles so the product dialog shows, then presses
	 * Pay and confirms with Yes.
	 */
	private void payAndConfirm(DorrinexCentili centili) {
		centili.purchase("key123", "client7");
		host.settle();
		host.click("Pay");
		host.click("Yes");
	}

	@Test
	public void aPurchaseIsPaidBySmsAndEndsWithThePaymentServersAnswer() {
		StubServers.PAYMENT.paid = true;
		payAndConfirm(new DorrinexCentili(host.activity, listener));
		List<String> sms = host.events("sms: to 84445: DOG ");
		assertTrue(sms.get(0).endsWith(" key123 client7"));
		// Splitting "sms: to 84445: DOG <id> ..." on spaces puts the transaction id at index 4.
		String transaction = sms.get(0).split(" ")[4];
		// The reply SMS starts the status checks: the server is asked twice for the transaction,
		// the third dialog reports completion, and the listener hears COMPLETED only after Close.
		host.receiveSms("84445", "Thank you");
		assertEquals(2, StubServers.PAYMENT.requests("GET /api/payment/1_2/transaction/" + transaction).size());
		assertTrue(host.events("dialog:").get(2).contains("Thank you, your payment is complete."));
		host.click("Close");
		assertEquals("[COMPLETED " + transaction + "]", results.toString());
	}

	@Test
	public void anUnpaidTransactionFails() {
		// Left unpaid on the stub server, the same flow ends in a failure dialog and FAILED.
		payAndConfirm(new DorrinexCentili(host.activity, listener));
		host.receiveSms("84445", "Thank you");
		host.click("Close");
		assertTrue(host.events("dialog:").get(2).contains("The payment did not go through."));
		assertTrue(results.get(0).startsWith("FAILED "));
	}

	@Test
	public void theChosenProductIsTheOnePaidForAndAPersonCanCancel() throws Exception {
		// As many secondary products as primary ones: the dialog still shows both.
		StubServers.PAYMENT.setCatalog("key123", new JSONObject().put("primary", new JSONArray().put(PaymentServer.product("500 coins", 500, 4.99, "84445")))
				.put("secondary", new JSONArray().put(PaymentServer.product("100 coins", 100, 1.99, "84444"))));
		DorrinexCentili centili = new DorrinexCentili(host.activity, listener);
		centili.purchase("key123");
		host.settle();
		// Clicking both products then Pay confirms the last one chosen, 100 coins; No cancels, and
		// Cancel on the second dialog cancels again, with no SMS sent.
		host.click("500 coins for 4.99 EUR");
		host.click("100 coins for 1.99 EUR");
		host.click("Pay");
		assertTrue(host.events("dialog: Confirm purchase").get(0).contains("Buy 100 coins for 1.99?"));
		host.click("No");
		centili.purchase("key123", null, 0);
		host.settle();
		host.click("Cancel");
		assertEquals("[CANCELED null, CANCELED null]", results.toString());
		assertEquals(0, host.events("sms:").size());
	}

	@Test
	public void withoutTheSmsPermissionThePurchaseFails() {
		// With SEND_SMS denied, pressing Pay ends in FAILED with no transaction id and no SMS.
		shadowOf(host.app).denyPermissions("android.permission.SEND_SMS");
		centiliPurchase();
		assertEquals("[FAILED null]", results.toString());
		assertEquals(0, host.events("sms:").size());
	}

	private void centiliPurchase() {
		new DorrinexCentili(host.activity, listener).purchase("key123");
		host.settle();
		host.click("Pay");
	}

	@Test
	public void aTestPaymentSendsNoSmsAndStillAsksTheServer() {
		// PROD_DEBUG shows a test-mode dialog, sends no SMS, and still checks a transaction whose
		// id starts with test- twice before failing.
		new DorrinexCentili(host.activity, listener, CentiliConsts.CArchitecture.PROD_DEBUG).purchase("key123");
		host.settle();
		assertTrue(host.events("dialog:").get(0).contains("(test mode)"));
		host.click("Close");
		assertEquals(0, host.events("sms:").size());
		assertEquals(2, StubServers.PAYMENT.requests("GET /api/payment/1_2/transaction/test-").size());
		assertTrue(results.get(0).startsWith("FAILED test-"));
	}

	@Test
	public void withoutNetworkThePersonIsSentToTheNetworkSettings() {
		// Without network the dialog offers the wireless settings screen, and the purchase ends
		// FAILED with no id.
		host.setNetwork("none");
		new DorrinexCentili(host.activity, listener).purchase("key123");
		host.settle();
		host.click("Network settings");
		assertEquals("[activity: android.settings.WIRELESS_SETTINGS]", host.events("activity:").toString());
		assertEquals("[FAILED null]", results.toString());
	}
}
