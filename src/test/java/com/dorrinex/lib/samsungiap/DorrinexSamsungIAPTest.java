/*
 * Tests Samsung in-app purchases through DorrinexSamsungIAP with listeners that record each event.
 * Listeners are held by SamsungIAPEvents, so the test clears them and adds its own before driving
 * list and purchase calls. @After calls onStop after each test. Outcomes depend on Plasma's paid
 * flag and on the host's network setting.
 */
package com.dorrinex.lib.samsungiap;

import static org.junit.Assert.assertEquals;

import com.dorrinex.host.Host;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Samsung in-app purchases, as a caller of the library uses them. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexSamsungIAPTest {
	private final Host host = Host.start();
	private final List<String> heard = new ArrayList<String>();
	private final DorrinexSamsungIAP iap = new DorrinexSamsungIAP(host.activity, "publisher");

	public DorrinexSamsungIAPTest() {
		iap.addListener(new Heard());
	}

	/**
	 * Records each callback as a short string. The test subclasses it to change one method.
	 */
	class Heard implements DorrinexSamsungIAPListener {
		public void onPurchaseItemInitialized(String itemId) { heard.add("initialized " + itemId); }
		public void onPurchaseStatePurchased(String itemId) { heard.add("purchased " + itemId); }
		public void onPurchaseStateFailed() { heard.add("failed"); }
		public void onItemInformationListReceived(ArrayList<ItemInformation> items) { heard.add("items " + items.size()); }
		public void onItemInformationListFailure() { heard.add("items failed"); }
		public void onPurchasedItemInformationListReceived(ArrayList<PurchasedItemInformation> items) {
			heard.add("purchases " + items.size());
		}
		public void onPurchasedItemInformationListFailure() { heard.add("purchases failed"); }
	}

	@After
	public void noListeners() {
		iap.onStop();
	}

	@Test
	public void listsAndPurchasesSucceedOnlyOnStatusZero() {
		// a listener that leaves at its first event, before the others hear it
		SamsungIAPEvents.removeAllListeners();
		iap.addListener(new Heard() {
			// This listener removes itself while its first event is being delivered. The plain
			// listener still hears that event, and each later event is recorded once.
			public void onItemInformationListReceived(ArrayList<ItemInformation> items) { SamsungIAPEvents.removeListener(this); }
		});
		iap.addListener(new Heard());
		iap.getProductsList(1, 2);
		// Without Plasma.setPaid, the purchase is initialized and then heard as failed after the
		// Buy click.
		iap.purchase("000000100001");
		host.settle();
		host.click("Buy");
		Plasma.setPaid(true);
		iap.purchase("000000100002");
		host.settle();
		host.click("Buy");
		iap.getPurchasesList(1, 10);
		host.settle();
		// With no network, the product list fails and the purchase fails without an initialized
		// event.
		host.setNetwork("none");
		iap.getProductsList(1, 2);
		iap.purchase("000000100001");
		host.settle();
		// Every success in the list followed a status of zero, and every failure came from an
		// unpaid purchase or no network.
		assertEquals("[items 2, initialized 000000100001, failed, initialized 000000100002, purchased 000000100002, "
				+ "purchases 1, items failed, failed]", heard.toString());
	}
}
