/*
 * Tests Pixtel SMS payments through the library's own screens: an unpaid SMS, a paid one, the
 * terms link, code entry, and the native billing bridge that maps Google Play product ids onto
 * Pixtel item ids. PXInapp's static state, its paid flag and known codes, decides each outcome.
 * Every purchase reports to one listener that records item ids.
 */
package com.dorrinex.lib.pixtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dorrinex.host.Host;
import com.dorrinex.mobileframework.NDKBillingPixtelReceiver;
import com.dorrinex.mobileframework.NDKReceiverManager;

import fr.pixtel.pxinapp.PXInapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pixtel SMS payments: the buy screens, the code, and the native billing bridge for this store. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexPixtelTest {
	private final Host host = Host.start();
	private final List<String> heard = new ArrayList<String>();
	private final IPixtelListener listener = new IPixtelListener() {
		public void onPurchaseComplete(String itemId) {
			heard.add(itemId);
		}
	};

	@Test
	public void anUnpaidSmsShowsInsufficientCreditAndAPaidOneValidates() {
		DorrinexPixtel pixtel = new DorrinexPixtel(host.activity, "company", listener);
		// Item "2" is priced "2,99 €", the same text that appears on the buy screen below.
		assertEquals("2,99 €", pixtel.getPriceString("2"));
		pixtel.purchase("2", "500 coins");
		host.settle();
		assertTrue(host.screen().startsWith("Buy 500 coins for 2,99 € | Buy by SMS"));
		host.click("Terms of sale");
		// The terms button opens a web page through an ACTION_VIEW activity.
		assertEquals("[activity: android.intent.action.VIEW http://www.pixtel.example/cgv.html]", host.events("activity:").toString());
		host.click("Buy by SMS");
		// While PXInapp is unpaid, the SMS attempt shows an insufficient-credit screen and the
		// listener hears nothing.
		assertTrue(host.screen().startsWith("Insufficient credit - Quit"));
		host.click("Insufficient credit - Quit");
		PXInapp.setPaid(true);
		pixtel.purchase("2", "500 coins");
		host.settle();
		host.click("Buy by SMS");
		assertTrue(host.screen().startsWith("Payment validated - Quit"));
		assertEquals("[2]", heard.toString());
		// checkPayment returns 2 after the paid purchase and 0 once consume has run for the same
		// item.
		assertEquals(2, pixtel.checkPayment("2"));
		pixtel.consume("2");
		assertEquals(0, pixtel.checkPayment("2"));
	}

	@Test
	public void aCodeIsCheckedBeforeItPays() {
		DorrinexPixtel pixtel = new DorrinexPixtel(host.activity, "company", listener);
		pixtel.purchase("1", "100 coins");
		host.settle();
		host.click("Enter a code");
		// The error text is absent until a code has been tried.
		assertTrue(!host.screen().contains("This code is not valid."));
		host.type(com.dorrinex.lib.R.id.codeText, "WRONG");
		host.click("Validate");
		assertTrue(host.screen().contains("This code is not valid."));
		// Only after addCode registers ABC123 for item 1 does the same entry pay and report "1".
		PXInapp.addCode("ABC123", 1);
		host.type(com.dorrinex.lib.R.id.codeText, "ABC123");
		host.click("Validate");
		assertEquals("[1]", heard.toString());
		assertTrue(host.screen().startsWith("Payment validated - Quit"));
	}

	@Test
	public void theNativeSideBuysUnderItsGooglePlayIds() throws Exception {
		PXInapp.setPaid(true);
		// The DoubleID pairs the Google Play id with Pixtel item "1". The receiver is registered
		// before the initialize message, so the billing messages reach it.
		NDKBillingPixtelReceiver receiver = new NDKBillingPixtelReceiver(new ArrayList<NDKBillingPixtelReceiver.DoubleID>(Arrays.asList(
				new NDKBillingPixtelReceiver.DoubleID("com.dorrinex.coins.pack.spacedogrun.1", "1"))), "company", host.activity);
		NDKReceiverManager.sharedManager().setBillingReceiver(receiver);
		host.send("{\"category\":\"billing\",\"method\":\"initialize\"}");
		host.send("{\"category\":\"billing\",\"method\":\"getProductsInformations\"}");
		// Product information comes back under the Google Play id, priced as Pixtel item 1.
		assertEquals("0,99 €", host.reply("AFBillingManager::getProductsInformationsCallback").getJSONArray("products").getJSONObject(0).getString("price"));
		host.send("{\"category\":\"billing\",\"method\":\"purchase\",\"productId\":\"com.dorrinex.coins.pack.spacedogrun.1\"}");
		host.click("Buy by SMS");
		// After the SMS click, the consume reply carries the Google Play id, not the Pixtel one.
		assertEquals("com.dorrinex.coins.pack.spacedogrun.1", host.reply("AFBillingManager::consumeSucceededCallback").getString("productId"));
	}
}
