/*
 * Drives the Vungle, Tapjoy and MoPub bridges by sending JSON commands through a started Host and
 * reading the callbacks it records under their names. A shared helper plays an incentivized Vungle
 * video for a chosen time and then closes it, so the reward can be probed on both sides of its
 * threshold. The tests that need a stubbed SDK to have no ad set that before the request is made,
 * because the reply depends on it.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrinex.host.Host;
import com.mopub.mobileads.MoPubAds;
import com.vungle.sdk.VunglePub;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vungle, Tapjoy and MoPub from the native side. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
	/**
	 * Starts a fresh Host, asks for an incentivized Vungle video, lets the given time pass and
	 * closes it. The caller gets that Host back with every reply still recorded.
	 */
	private Host watch(Duration watched) {
		Host host = Host.start();
		host.send("{\"category\":\"vungle\",\"method\":\"playIncentivizedAd\"}");
		host.waitFor(watched);
		host.click("Video ad - close");
		return host;
	}

	@Test
	public void vungleAdIsOfferedPlayedAndRewardedFromEightyPercent() throws Exception {
		// 24 seconds here and 23 seconds in the last line bracket the reward boundary: 24 is
		// rewarded and 23 is not.
		Host host = watch(Duration.ofSeconds(24));
		// One start and one end are expected per play, and the watched callback then reports
		// success.
		assertEquals(1, host.replies("AFVungleManager::onVideoStartCallback").size());
		assertEquals(1, host.replies("AFVungleManager::onVideoEndCallback").size());
		assertTrue(host.reply("AFVungleManager::onVideoWatchedCallback").getBoolean("success"));
		// Availability is asked for a named placement, and the reply echoes that placement back.
		host.send("{\"category\":\"vungle\",\"method\":\"adIsAvailable\",\"placement\":\"shop\"}");
		JSONObject available = host.reply("AFVungleManager::onVideoAvailableCallback");
		assertTrue(available.getBoolean("success"));
		assertEquals("shop", available.getString("placement"));

		// A second, separate Host watches one second less, and the watched callback reports
		// success false.
		assertEquals(false, watch(Duration.ofSeconds(23)).reply("AFVungleManager::onVideoWatchedCallback").getBoolean("success"));
	}

	@Test
	public void noVungleAdRepliesNotAvailable() throws Exception {
		Host host = Host.start();
		// The ad is made unavailable after start but before the play request. The reply then comes
		// through onVideoAvailableCallback with success false, and the video never starts.
		VunglePub.setVideoAvailable(false);
		host.send("{\"category\":\"vungle\",\"method\":\"playIncentivizedAd\"}");
		assertEquals(false, host.reply("AFVungleManager::onVideoAvailableCallback").getBoolean("success"));
		assertEquals(0, host.replies("AFVungleManager::onVideoStartCallback").size());
	}

	@Test
	public void tapjoyOffersEarnAndSpendOnlyWhatTheBalanceCovers() throws Exception {
		Host host = Host.start();
		host.send("{\"category\":\"tapjoy\",\"method\":\"showOffers\"}");
		host.click("Complete");
		// Completing the offer wall earns 10 points, and the balance query that follows reports
		// the same 10.
		assertEquals(10, host.reply("AFTapJoyManager::earnedTapPointsCallback").getInt("points"));
		host.send("{\"category\":\"tapjoy\",\"method\":\"getTapPoints\"}");
		assertEquals(10, host.reply("AFTapJoyManager::getUpdatePointsCallback").getInt("points"));
		// Three spends in a row. 11 is more than the balance of 10 and fails, 10 succeeds, and
		// "all" is not a number and gives no callback. Exactly two replies are therefore expected,
		// in this order.
		host.send("{\"category\":\"tapjoy\",\"method\":\"spendTapPoints\",\"points\":11}");
		host.send("{\"category\":\"tapjoy\",\"method\":\"spendTapPoints\",\"points\":10}");
		host.send("{\"category\":\"tapjoy\",\"method\":\"spendTapPoints\",\"points\":\"all\"}");
		assertEquals("[{\"success\":false}, {\"success\":true}]", host.replies("AFTapJoyManager::spendTapPointsCallback").toString());
		// With no network, a balance query answers through the failed callback instead.
		host.setNetwork("none");
		host.send("{\"category\":\"tapjoy\",\"method\":\"getTapPoints\"}");
		assertEquals(1, host.replies("AFTapJoyManager::getUpdatePointsFailedCallback").size());
	}

	@Test
	public void mopubInterstitialShowsWhenReadyAndLoadsTheNextAfterItCloses() {
		Host host = Host.start();
		// A first interstitial is loaded during start, before any command is sent.
		assertEquals(1, host.replies("AFMoPub::interstitialDidLoadCallback").size());
		host.send("{\"category\":\"moPub\",\"method\":\"showInterstitial\"}");
		host.click("Ad - close");
		// Closing the shown ad reports the disappearance once and starts the next load, so the
		// load count goes from 1 to 2.
		assertEquals(1, host.replies("AFMoPub::interstitialDidDisapearCallback").size());
		assertEquals(2, host.replies("AFMoPub::interstitialDidLoadCallback").size());
	}

	@Test
	public void mopubRetriesThreeTimesThenIsNotReady() {
		// The Host is built and launched by hand so that fill can be switched off before the
		// activity makes its first request.
		Host host = new Host();
		MoPubAds.setFill(false);
		host.launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		// Four failures are expected: the first load plus three retries. After that,
		// showInterstitial reports not ready.
		assertEquals(4, host.replies("AFMoPub::interstitialDidFailToLoadCallback").size());
		host.send("{\"category\":\"moPub\",\"method\":\"showInterstitial\"}");
		assertEquals(1, host.replies("AFMoPub::interstitialNotReadyCallback").size());
	}
}
