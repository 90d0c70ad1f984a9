/*
 * Tests how DorrinexTracker reports where the app was installed from and where each launch came
 * from, by reading the setAnalytics calls the stub game server keeps for "game42". The ad server's
 * origin is fetched at the first launch and reported at the next. Launches with a push id or an
 * empty string report a notification or app-icon provenance. A referrer broadcast stands in for
 * the ad server's origin, and a failing ad server is tried three times.
 */
package com.dorrinex.lib.tracker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorrinex.host.Host;
import com.dorrinex.lib.analytics.DorrinexReferralReceiver;
import com.dorrinex.lib.webservice.DorrinexWebservice;
import com.dorrinex.stubservers.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The install origin, reported once through the webservice, then the provenance of each launch. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexTrackerTest {
	private final Host host = Host.start();
	private final DorrinexWebservice ws = new DorrinexWebservice(host.activity, "game42", "secret", null);

	/**
	 * Turns escaped quotes into single quotes so the nested JSON inside sData stays readable in
	 * the assertions.
	 */
	private String reported() {
		host.settle();
		return StubServers.GAME.kept("game42", "setAnalytics").toString().replace("\\\"", "'");
	}

	@Test
	public void theOriginIsReportedOnceThenEachLaunchProvenance() throws Exception {
		StubServers.ADS.setOrigin(Host.ANDROID_ID, new JSONObject("{\"provenance\":\"adserver\",\"type\":\"banner\",\"value\":\"ad7\"}"));
		new DorrinexTracker(host.activity, ws, "game42", null);
		// The first tracker only posts to the convert endpoint; nothing is reported through the
		// webservice yet.
		assertEquals("[]", reported());
		assertEquals(1, StubServers.ADS.requests("POST /adserver/trackingadservice/convert").size());
		new DorrinexTracker(host.activity, ws, "game42", null);
		// The second tracker reports the origin the ad server gave for this device id, each key
		// counted as 1.
		assertEquals("[{\"sData\":\"{'origin':{'adserver':1},'originType':{'banner':1},'originObject':{'ad7':1}}\"}]", reported());
		// "push-3" as the launch argument marks a notification launch with that id as its
		// originObject.
		new DorrinexTracker(host.activity, ws, "game42", "push-3");
		host.settle();
		// An empty string marks an app-icon launch, which carries no originObject.
		new DorrinexTracker(host.activity, ws, "game42", "");
		String all = reported();
		// Three reports in all: the ad origin, the notification launch and the app-icon launch.
		assertEquals(3, StubServers.GAME.kept("game42", "setAnalytics").size());
		assertEquals(true, all.contains("{'origin':{'android':1},'originType':{'notification':1},'originObject':{'push-3':1}}"));
		assertEquals(true, all.endsWith("{\"sData\":\"{'origin':{'android':1},'originType':{'app_icon':1}}\"}]"));
	}

	@Test
	public void aReferrerBroadcastIsTheOriginInstead() {
		new DorrinexTracker(host.activity, ws, "game42", null);
		host.settle();
		new DorrinexReferralReceiver().onReceive(host.app, new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dpartner"));
		// The referrer extra arrives URL-encoded and is reported decoded, so %3D becomes =.
		assertEquals("[{\"sData\":\"{'origin':{'android':1},'originType':{'referrer':1},'originObject':{'utm_source=partner':1}}\"}]", reported());
		// A later launch with no argument adds exactly one report.
		new DorrinexTracker(host.activity, ws, "game42", null);
		host.settle();
		assertEquals(2, StubServers.GAME.kept("game42", "setAnalytics").size());
	}

	@Test
	public void aFailingTrackingServerIsTriedThreeTimes() {
		StubServers.ADS.status = 500;
		new DorrinexTracker(host.activity, ws, "game42", null);
		host.settle();
		// With status 500 the convert request is made three times.
		assertEquals(3, StubServers.ADS.requests("POST /adserver/trackingadservice/convert").size());
	}
}
