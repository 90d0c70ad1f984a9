/*
 * Checks what the analytics wrapper hands the tracker, read back from the GoogleAnalytics events
 * the host records, with the launch intent carrying a campaign or referrer link.
 */
package com.dorrinex.lib.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dorrinex.host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google Analytics through the library's wrapper, as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexGoogleAnalyticsTest {
	/**
	 * Keeps the host's GoogleAnalytics events but drops those beginning with activity, leaving the
	 * calls a test makes and what the wrapper reads from the launch link, in order.
	 */
	private static List<String> hits(Host host) {
		List<String> hits = host.events("GoogleAnalytics: ");
		hits.removeAll(host.events("GoogleAnalytics: activity"));
		return hits;
	}

	@Test
	public void eachCallReachesTheTrackerWithItsValues() {
		Host host = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.example/game?utm_source=blog&utm_campaign=spring")));
		DorrinexGoogleAnalytics ga = new DorrinexGoogleAnalytics(host.activity);
		ga.trackPageView("Menu");
		ga.trackEvent("game", "jump", "high", 3);
		ga.trackTiming("load", 1200, "level", "1");
		ga.trackTransaction("coins1", "Coins", 0.99f, 2, "USD");
		ga.trackSocial("fb", "like", "http://example.com");
		ga.setCustomDimension(1, "premium");
		ga.setCustomMetrics(2, 42);
		ga.startNewSession();
		ga.setSampleRate(50);
		ga.dispatch();
		host.settle();
		List<String> hits = hits(host);
		// The campaign from the launch link's utm parameters comes first, before any call the test
		// made.
		assertEquals("GoogleAnalytics: campaign http://play.example/game?utm_source=blog&utm_campaign=spring", hits.get(0));
		assertEquals("[GoogleAnalytics: view Menu, GoogleAnalytics: event game jump high 3, GoogleAnalytics: timing load 1200 level 1]",
				hits.subList(1, 4).toString());
		String transaction = hits.get(4);
		// Amounts are in millionths: a price of 0.99 becomes 990000, and a quantity of 2 makes a
		// total of 1980000.
		assertEquals(true, transaction.endsWith(" total=1980000 tax=0 shipping=0 affiliation=null currency=USD items=[coins1 Coins price=990000 quantity=2 category=null]"));
		assertEquals("[GoogleAnalytics: social fb like http://example.com, GoogleAnalytics: dimension 1 premium, GoogleAnalytics: metric 2 42, "
				+ "GoogleAnalytics: startSession true, GoogleAnalytics: sampleRate 50.0, GoogleAnalytics: dispatch]", hits.subList(5, 11).toString());
	}

	@Test
	public void aReferrerLinkIsRecorded() {
		// A referrer parameter alone yields one referrer hit and nothing more.
		Host host = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.example/game?referrer=partner")));
		new DorrinexGoogleAnalytics(host.activity);
		host.settle();
		assertEquals("[GoogleAnalytics: referrer partner]", hits(host).toString());
	}
}
