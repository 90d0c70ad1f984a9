/*
 * Exercises the jobs the native game sends to the activity: device, network, dialogs and load
 * indicators, rating, install referrer, Adjust, Google Analytics and the video player. Each
 * command is JSON naming a category and a method. Replies come back under a callback name, and
 * side effects show up in the Host's event log. Each test gets its own Host, started by the field
 * initializer before the test body runs, so anything pushed during start is already recorded.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.dorrinex.host.Host;
import com.dorrinex.lib.util.AppRater;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native game's jobs 2 to 9, each through PafRunRun as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class NativeJobsTest {
	/**
	 * JUnit builds a new instance for each test, so each test starts its own Host. Static settings
	 * such as AppRater's are not reset this way.
	 */
	private final Host host = Host.start();

	@Test
	public void deviceUpdateRepliesTheDeviceValuesAndIsPushedWhenTheOpenUDIDArrives() throws Exception {
		// The OpenUDID arrives after start and pushes an update on its own.
		JSONObject pushed = host.reply("AFDevice::updateCallback");
		// The OpenUDID is pushed without a command once it is known, as 16 lowercase hex digits.
		assertTrue(pushed.getString("openUDID").matches("[0-9a-f]{16}"));
		// connectorCallback in the command names the callback the reply comes back under.
		host.send("{\"category\":\"device\",\"method\":\"update\",\"connectorCallback\":\"Mine::cb\"}");
		JSONObject reply = host.reply("Mine::cb");
		// ODIN is expected to be the SHA-1 of the Android ID's bytes as 40 hex digits. The signum
		// 1 keeps the digest positive, and %040x puts back any leading zeros the number would
		// drop.
		String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Host.ANDROID_ID.getBytes())));
		assertEquals(sha1, reply.getString("ODIN"));
		assertEquals(Host.ANDROID_ID, reply.getString("deviceIdentifier"));
		assertEquals(pushed.getString("openUDID"), reply.getString("openUDID"));
		assertEquals("1.0", reply.getString("appVersion"));
		assertEquals(java.util.Locale.getDefault().toString(), reply.getString("locale"));
	}

	@Test
	public void networkFlagsFollowTheConnectionAndOpenURLStartsTheBrowser() throws Exception {
		host.send("{\"category\":\"network\",\"method\":\"update\"}");
		JSONObject wifi = host.reply("AFNetworkManager::updateCallback");
		assertTrue(wifi.getBoolean("isConnectedToNetworkViaWIFI"));
		// Even on wifi, canReachGoogleHost is expected to be false here.
		assertFalse(wifi.getBoolean("canReachGoogleHost"));

		// Changing the network pushes an update without a command, which is why a reply is read
		// straight after.
		host.setNetwork("mobile");
		JSONObject mobile = host.reply("AFNetworkManager::updateCallback");
		assertTrue(mobile.getBoolean("isConnectedToNetworkViaWWAN"));
		assertFalse(mobile.getBoolean("isConnectedToNetworkViaWIFI"));

		host.setNetwork("none");
		assertFalse(host.reply("AFNetworkManager::updateCallback").getBoolean("isConnectedToNetwork"));

		host.send("{\"category\":\"network\",\"method\":\"openURL\",\"url\":\"http://www.example.com/\"}");
		// openURL starts a VIEW activity on the given URL.
		assertEquals("[activity: android.intent.action.VIEW http://www.example.com/]", host.events("activity:").toString());
	}

	@Test
	public void utilsShowDialogsAndTheConfirmButtonsReply() {
		host.send("{\"category\":\"utils\",\"method\":\"showAlert\",\"title\":\"Hi\",\"description\":\"Text\",\"buttonTitle\":\"Fine\"}");
		host.click("Fine");
		// showAlert with no fields shows the key names TITLE and DESCRIPTION and an OK button, as
		// the event list below expects.
		host.send("{\"category\":\"utils\",\"method\":\"showAlert\"}");
		host.click("OK");
		// showConfirm reads uppercase keys, unlike showAlert.
		host.send("{\"category\":\"utils\",\"method\":\"showConfirm\",\"TITLE\":\"Quit?\",\"DESCRIPTION\":\"Sure\",\"YES\":\"Yes\",\"NO\":\"No\"}");
		host.click("Yes");
		host.send("{\"category\":\"utils\",\"method\":\"showConfirm\",\"TITLE\":\"Quit?\",\"DESCRIPTION\":\"Sure\",\"YES\":\"Yes\",\"NO\":\"No\"}");
		host.click("No");
		assertEquals("[dialog: Hi | Text | Fine, dialog: TITLE | DESCRIPTION | OK, dialog: Quit? | Sure | Yes | No, "
				+ "dialog: Quit? | Sure | Yes | No]", host.events("dialog:").toString());
		// Each answer to a confirm dialog is sent once, under its own callback.
		assertEquals(1, host.replies("AFUtils::showConfirmDialogCallbackYes").size());
		assertEquals(1, host.replies("AFUtils::showConfirmDialogCallbackNo").size());
	}

	@Test
	public void hidingOneLoadIndicatorLeavesTheOtherShown() {
		// Each indicator id gets its own dialog, captured right after it is shown.
		host.send("{\"category\":\"utils\",\"method\":\"showLoadIndicator\",\"indicatorId\":\"a\"}");
		android.app.Dialog a = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		host.send("{\"category\":\"utils\",\"method\":\"showLoadIndicator\",\"indicatorId\":\"b\"}");
		android.app.Dialog b = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		host.send("{\"category\":\"utils\",\"method\":\"hideLoadIndicator\",\"indicatorId\":\"a\"}");
		assertFalse(a.isShowing());
		assertTrue(b.isShowing());
		// Showing b a second time and hiding it once closes it, so repeated shows do not need
		// matching hides.
		host.send("{\"category\":\"utils\",\"method\":\"showLoadIndicator\",\"indicatorId\":\"b\"}");
		host.send("{\"category\":\"utils\",\"method\":\"hideLoadIndicator\",\"indicatorId\":\"b\"}");
		assertFalse(b.isShowing());
	}

	@Test
	public void ratingEventsCountOnceTheRaterIsLaunched() {
		// Before AppRater.AppLaunched, a logged event shows no dialog.
		host.send("{\"category\":\"rating\",\"method\":\"logEvent\"}");
		assertEquals(0, host.events("dialog:").size());
		AppRater.AppLaunched(host.activity);
		// With zero days and two events, the first event after launch shows nothing and the second
		// shows the prompt.
		AppRater.setDaysUntilPrompt(0);
		AppRater.setEventsUntilPrompt(2);
		host.send("{\"category\":\"rating\",\"method\":\"logEvent\"}");
		assertEquals(0, host.events("dialog:").size());
		host.send("{\"category\":\"rating\",\"method\":\"logEvent\"}");
		assertTrue(host.events("dialog:").get(0).contains("Rate Space Dog Run"));
		// These settings are static and outlive this test's Host, so they are set back to 0 and 3
		// here.
		AppRater.setEventsUntilPrompt(0);
		AppRater.setDaysUntilPrompt(3);
	}

	@Test
	public void installReferrerIsStoredForwardedAndRepliedOnceUnused() throws Exception {
		host.send("{\"category\":\"install\",\"method\":\"getReferrer\"}");
		// Before any broadcast, the reply has no referrer field.
		assertFalse(host.reply("AFInstallTracker::getReferrerCallback").has("referrer"));
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
		host.broadcast(referral.setPackage(host.app.getPackageName()));
		// The broadcast referrer is passed on to both Google Analytics and AdjustIo.
		assertTrue(host.events.contains("GoogleAnalytics: campaign referrer utm_source=friend"));
		assertTrue(host.events.contains("AdjustIo: referrer utm_source=friend"));
		host.send("{\"category\":\"install\",\"method\":\"getReferrer\"}");
		JSONObject first = host.reply("AFInstallTracker::getReferrerCallback");
		assertEquals("utm_source=friend", first.getString("referrer"));
		// The first read reports used false and the next reports used true, so reading it marks it
		// used.
		assertFalse(first.getBoolean("used"));
		host.send("{\"category\":\"install\",\"method\":\"getReferrer\"}");
		assertTrue(host.reply("AFInstallTracker::getReferrerCallback").getBoolean("used"));

		// A broadcast with no referrer extra replaces the stored value with "unknown".
		host.broadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app.getPackageName()));
		host.send("{\"category\":\"install\",\"method\":\"getReferrer\"}");
		assertEquals("unknown", host.reply("AFInstallTracker::getReferrerCallback").getString("referrer"));
	}

	@Test
	public void adjustEventsAndRevenueReachAdjustIo() {
		// Seven commands are sent and four tracking calls are expected. Revenue is passed on as a
		// double (199 becomes 199.0), and missing parameters become {}.
		host.send("{\"category\":\"adjustio\",\"method\":\"trackEvent\",\"event\":\"abc\",\"parameters\":{\"level\":\"3\"}}");
		host.send("{\"category\":\"adjustio\",\"method\":\"trackRevenue\",\"revenue\":199,\"event\":\"rev\",\"parameters\":{\"pack\":\"coins\"}}");
		// A revenue that is not a number produces no call.
		host.send("{\"category\":\"adjustio\",\"method\":\"trackRevenue\",\"revenue\":\"lots\",\"event\":\"rev\",\"parameters\":{}}");
		// trackEvent without an event name produces no call.
		host.send("{\"category\":\"adjustio\",\"method\":\"trackEvent\",\"parameters\":{\"level\":\"4\"}}");
		host.send("{\"category\":\"adjustio\",\"method\":\"trackEvent\",\"event\":\"bare\"}");
		host.send("{\"category\":\"adjustio\",\"method\":\"trackRevenue\",\"revenue\":5,\"event\":\"bare\"}");
		// A command with no method produces no call.
		host.send("{\"category\":\"adjustio\"}");
		assertEquals("[AdjustIo: trackEvent abc {level=3}, AdjustIo: trackRevenue 199.0 rev {pack=coins}, "
				+ "AdjustIo: trackEvent bare {}, AdjustIo: trackRevenue 5.0 bare {}]",
				host.events("AdjustIo: track").toString());
	}

	@Test
	public void analyticsHitsReachTheTrackerWithTheirValues() {
		host.send("{\"category\":\"googleanalytics\",\"method\":\"sendView\",\"screen\":\"Menu\"}");
		// The top-level key here is "ndk", and the command's own category field is the event
		// category. The hit is still expected as "event game jump high 3".
		host.send("{\"ndk\":\"googleanalytics\",\"method\":\"sendEvent\",\"category\":\"game\",\"action\":\"jump\",\"label\":\"high\",\"value\":3}");
		host.send("{\"category\":\"googleanalytics\",\"method\":\"sendTransaction\",\"transaction\":{\"transactionId\":\"t1\","
				+ "\"revenueMicros\":2980000,\"currencyCode\":\"EUR\",\"items\":[{\"productCode\":\"c1\",\"productName\":\"Coins\","
				+ "\"priceMicros\":990000,\"quantity\":1},{\"productCode\":\"b1\",\"productName\":\"Bones\",\"priceMicros\":1990000,\"quantity\":1}]}}");
		// A transaction with only an id and revenue gets tax and shipping of 0, an empty
		// affiliation and currency, and no items.
		host.send("{\"category\":\"googleanalytics\",\"method\":\"sendTransaction\",\"transaction\":{\"transactionId\":\"t2\",\"revenueMicros\":10}}");
		host.send("{\"category\":\"googleanalytics\",\"method\":\"setCustomDimension\",\"index\":1,\"dimension\":\"premium\"}");
		host.send("{\"category\":\"googleanalytics\",\"method\":\"setCustomMetric\",\"index\":2,\"metric\":42}");
		host.send("{\"category\":\"googleanalytics\",\"method\":\"sendSocial\",\"network\":\"fb\",\"action\":\"like\",\"target\":\"t\"}");
		java.util.List<String> hits = host.events("GoogleAnalytics: ");
		// Hits starting "GoogleAnalytics: activity" are lifecycle calls, so they are removed to
		// leave only the hits sent here.
		hits.removeAll(host.events("GoogleAnalytics: activity"));
		assertEquals("[GoogleAnalytics: view Menu, GoogleAnalytics: event game jump high 3, GoogleAnalytics: transaction t1 "
				+ "total=2980000 tax=0 shipping=0 affiliation= currency=EUR items=[c1 Coins price=990000 quantity=1 category=, "
				+ "b1 Bones price=1990000 quantity=1 category=], GoogleAnalytics: transaction t2 total=10 tax=0 shipping=0 "
				+ "affiliation= currency= items=[], GoogleAnalytics: dimension 1 premium, "
				+ "GoogleAnalytics: metric 2 42, GoogleAnalytics: social fb like t]",
				hits.toString());
	}

	@Test
	public void videoPlaysOverTheGameUntilATapOrItsEnd() {
		// Without a videoPath nothing is shown.
		host.send("{\"category\":\"videoPlayer\",\"method\":\"playVideo\",\"text\":\"no path\"}");
		assertEquals(0, host.events("overlay").size());
		host.send("{\"category\":\"videoPlayer\",\"method\":\"playVideo\",\"videoPath\":\"p/raw/intro\",\"text\":\"Hi dog\"}");
		assertEquals("[overlay: Hi dog]", host.events("overlay").toString());
		android.widget.TextView caption = host.activity.findViewById(com.dorrinex.lib.R.id.videoPlayerTextView);
		// The caption uses a typeface other than the default one.
		assertTrue(caption.getTypeface() != android.graphics.Typeface.DEFAULT);
		// Tapping the caption removes the overlay and sends videoFinished.
		host.click("Hi dog");
		assertEquals("[overlay: Hi dog, overlay removed]", host.events("overlay").toString());
		assertEquals(1, host.replies("AFVideoPlayer::videoFinished").size());

		host.send("{\"category\":\"videoPlayer\",\"method\":\"playVideo\",\"videoPath\":\"p/raw/intro\",\"text\":\"Again\"}");
		VideoView video = host.activity.findViewById(com.dorrinex.lib.R.id.videoPlayerVideoView);
		// The end of playback is simulated by calling the completion listener the player
		// registered. settle() runs before the checks, which expect a second videoFinished and the
		// view gone.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		host.settle();
		assertEquals(2, host.replies("AFVideoPlayer::videoFinished").size());
		assertEquals(null, host.activity.findViewById(com.dorrinex.lib.R.id.videoPlayerVideoView));

		host.launch(new Intent()); // a new activity in the same process: the video plays in its window
		host.send("{\"category\":\"videoPlayer\",\"method\":\"playVideo\",\"videoPath\":\"p/raw/intro\",\"text\":\"New\"}");
		assertTrue(host.activity.findViewById(com.dorrinex.lib.R.id.videoPlayerVideoView) != null);
	}
}
