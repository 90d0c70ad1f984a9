/*
 * Walks the billing bridge through initialize, the product list, a canceled purchase, a purchase
 * whose signature does not verify, restore, and a consume of an unknown token. Everything runs on
 * one Host, and replies() returns every reply so far under a name. That is why the second
 * failed-purchase check expects two entries, the earlier one included.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingStore;
import com.dorrinex.host.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google Play billing through the store's service, from the native side. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobTest {
	@Test
	public void billingRepliesAndRefusesWhatTheAppKeyCannotVerify() throws Exception {
		Host host = Host.start();
		host.send("{\"category\":\"billing\",\"method\":\"initialize\"}");
		assertEquals(1, host.replies("AFBillingManager::initializeCallback").size());

		host.send("{\"category\":\"billing\",\"method\":\"getProductsInformations\"}");
		JSONArray products = host.reply("AFBillingManager::getProductsInformationsCallback").getJSONArray("products");
		// Eleven products are listed, with the coin doubler last at index 10.
		assertEquals(11, products.length());
		assertEquals("com.dorrinex.pack.coindoubler", products.getJSONObject(10).getString("productId"));

		host.send("{\"category\":\"billing\",\"method\":\"purchase\",\"productId\":\"com.dorrinex.coins.pack.spacedogrun.1\"}");
		// A purchase first opens a store screen for that product. Pressing Cancel gives a failed
		// callback carrying an empty object.
		assertTrue(host.events("screen:").get(0).startsWith("screen: Buy com.dorrinex.coins.pack.spacedogrun.1"));
		host.click("Cancel");
		assertEquals("[{}]", host.replies("AFBillingManager::purchaseFailedCallback").toString());

		// A purchase signed with another key than the app's is refused, then dropped on restore.
		InAppBillingStore.setPurchase("com.dorrinex.bones.pack.spacedogrun.2",
				"{\"productId\":\"com.dorrinex.bones.pack.spacedogrun.2\",\"purchaseToken\":\"tok\"}", "c2lnbmF0dXJl");
		// Pressing Buy on the wrongly signed purchase gives a second failed callback whose payload
		// is null, so it prints as null next to the first {}.
		host.send("{\"category\":\"billing\",\"method\":\"purchase\",\"productId\":\"com.dorrinex.bones.pack.spacedogrun.2\"}");
		host.click("Buy");
		assertEquals("[{}, null]", host.replies("AFBillingManager::purchaseFailedCallback").toString());
		host.send("{\"category\":\"billing\",\"method\":\"restore\"}");
		// Restore must not report the refused purchase as succeeded.
		assertEquals(0, host.replies("AFBillingManager::purchaseSucceededCallback").size());

		// Consuming a token the store does not know fails exactly once.
		host.send("{\"category\":\"billing\",\"method\":\"consume\",\"productId\":\"x\",\"token\":\"unknown\"}");
		assertEquals(1, host.replies("AFBillingManager::consumeFailedCallback").size());
	}
}
