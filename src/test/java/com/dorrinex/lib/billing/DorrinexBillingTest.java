/*
 * Checks how DorrinexBilling turns the store's answer to a purchase into listener calls, and that
 * Security.verifyPurchase accepts a signature only for the key that made it. A helper binds the
 * billing and starts a purchase of "p", and the tests then hand handleActivityResult built answers
 * while the listener writes each call as one phrase. Signatures are made in the test with a fresh
 * RSA pair, so no real store key is needed.
 */
package com.dorrinex.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.dorrinex.host.Host;
import com.dorrinex.lib.util.BillingConsts;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the billing job rests on: the store's answer to a purchase, and signature checks. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexBillingTest {
	private final List<String> heard = new ArrayList<String>();

	private final DorrinexBilling.IBillingPurchaseListener listener = new DorrinexBilling.IBillingPurchaseListener() {
		public void onBillingPurchaseConsummed(String sku, boolean success) {
			heard.add("consumed " + success);
		}

		public void onBillingPurchaseFinished(String sku, String token, String data, String signature, boolean success, String message) {
			heard.add("finished " + success + " " + message);
		}

		public void onBillingPurchaseFailed(String message) {
			heard.add("failed " + message);
		}

		public void onBillingNotInitialized() {
			heard.add("not initialized");
		}

		public void onBillingOperationAlreadyRunning() {
			heard.add("running");
		}
	};

	/**
	 * The productId and purchaseToken match the "p" and "t" that consume uses below.
	 */
	private static final String DATA = "{\"productId\":\"p\",\"purchaseToken\":\"t\"}";

	/** A billing bound to the store with this key, with a purchase of "p" waiting for its answer. */
	private int purchase(Host host, DorrinexBilling billing) {
		// Initializing with a null first argument and settling binds to the store before the
		// purchase; the returned request code is the one handleActivityResult answers to, as code
		// + 1 being refused shows.
		billing.initialize(null, listener);
		host.settle();
		billing.purchase("p", listener);
		return BillingConsts.REQUEST_CODE - 1;
	}

	/**
	 * Packs the extras the billing reads from the store's result: response code, purchase data and
	 * its signature.
	 */
	private static Intent answer(int responseCode, String data, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void handleActivityResultBranches() throws Exception {
		Host host = Host.start();
		DorrinexBilling billing = new DorrinexBilling(host.activity, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
		int code = purchase(host, billing);
		assertFalse(billing.handleActivityResult(code + 1, Activity.RESULT_OK, null));
		// A null intent is still claimed for the request code and reported as a null data result;
		// each call below takes a different branch, and only the last, with parseable data and a
		// signature, reaches the signature check, which the placeholder key fails.
		assertTrue(billing.handleActivityResult(code, Activity.RESULT_OK, null));
		billing.handleActivityResult(code, Activity.RESULT_CANCELED, answer(1, null, null));
		billing.handleActivityResult(code, Activity.RESULT_OK, answer(6, DATA, "sig"));
		billing.handleActivityResult(code, Activity.RESULT_OK, answer(0, "not json", "sig"));
		billing.handleActivityResult(code, Activity.RESULT_OK, answer(0, null, "sig"));
		billing.handleActivityResult(code, Activity.RESULT_OK, answer(0, DATA, "c2ln"));
		assertEquals("[failed Null data result, failed User canceled, failed Unknown purchase response, "
				+ "failed Failed to parse purchase data, failed Null purchaseData or dataSignature, "
				+ "finished false Signature verification failed]", heard.toString());
	}

	/**
	 * A 1024-bit pair made per test; sign uses SHA1withRSA over UTF-8 bytes and base64 without
	 * line breaks, the form verifyPurchase accepts below.
	 */
	private static KeyPair pair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static String sign(KeyPair pair, String data) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}

	@Test
	public void aCallersOwnedPurchaseSignedForItsKeyIsRestoredAndConsumed() throws Exception {
		Host host = Host.start();
		KeyPair pair = pair();
		DorrinexBilling billing = new DorrinexBilling(host.activity, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
		int code = purchase(host, billing);
		// The store holds purchase p with a valid signature, so restoring owned items finds it;
		// clicking Buy answers the store's purchase screen.
		com.android.vending.billing.InAppBillingStore.setPurchase("p", DATA, sign(pair, DATA));
		host.settle();
		host.click("Buy"); // the store's answer, which the caller's activity hands to the billing

		// The result and the owned-item query each finish with Success, and consuming p with token
		// t succeeds.
		billing.handleActivityResult(code, Activity.RESULT_OK, answer(0, DATA, sign(pair, DATA)));
		billing.getPurchasedItems(listener);
		host.settle();
		billing.consume("p", "t", listener);
		host.settle();
		assertEquals("[finished true Success, finished true Success, consumed true]", heard.toString());
	}

	@Test
	public void securityAcceptsOnlyTheKeysOwnSignature() throws Exception {
		KeyPair pair = pair();
		String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
		String signature = sign(pair, DATA);

		assertTrue(Security.verifyPurchase(key, DATA, signature));
		// A changed payload, a foreign signature, a string that is not a key and an empty
		// signature each fail.
		assertFalse(Security.verifyPurchase(key, DATA.replace('p', 'q'), signature));
		assertFalse(Security.verifyPurchase(key, DATA, "bm90IGEgc2lnbmF0dXJl"));
		assertFalse(Security.verifyPurchase("YOUR_GOOGLE_PLAY_LICENSE_KEY", DATA, signature));
		assertFalse(Security.verifyPurchase(key, DATA, ""));
	}
}
