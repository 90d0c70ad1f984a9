/*
 * Runs DorrinexChartBoost in the host with a listener that writes each interstitial event with its
 * location; the static auto-recaching flag is set back to false after each test.
 */
package com.dorrinex.lib.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.dorrinex.host.Host;
import com.dorrinex.lib.util.ChartBoostConsts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chartboost interstitials, as a caller of the library uses them. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexChartBoostTest {
	private final Host host = Host.start();
	private final List<String> heard = new ArrayList<String>();
	private final DorrinexChartBoost chartboost = new DorrinexChartBoost(host.activity, "app", "signature");

	public DorrinexChartBoostTest() {
		chartboost.addInterstitialsListener(new IChartBoostInterstitialsListener() {
			public void onNoNetworkAvailable() { heard.add("no network"); }
			public void onInterstitialLoadingFailure(String location) { heard.add("failed " + location); }
			public void onInterstitialAppear(String location) { heard.add("appear " + location); }
			public void onInterstitialDisappear(String location) { heard.add("disappear " + location); }
		});
	}

	@After
	public void noRecaching() {
		ChartBoostConsts.AUTO_RECACHING_INTERSTITIALS = false;
	}

	@Test
	public void anInterstitialShowsAtItsLocationAndIsCachedAgainWhenAsked() {
		// With auto-recaching on, the second show of menu works without another cache call; back
		// closes a showing ad and returns true, and returns false once none is showing.
		ChartBoostConsts.AUTO_RECACHING_INTERSTITIALS = true;
		chartboost.cacheInterstitial("menu");
		chartboost.showInterstitial("menu");
		host.settle();
		assertEquals(true, chartboost.onBackPressed());
		host.settle();
		chartboost.showInterstitial("menu");
		host.settle();
		host.click("Chartboost ad - close");
		assertEquals("[appear menu, disappear menu, appear menu, disappear menu]", heard.toString());
		assertEquals(false, chartboost.onBackPressed());
	}

	@Test
	public void noAdMeansALoadingFailure() {
		// With no fill the default location fails, and with no network a cache call at level is
		// heard as a loading failure, not as no network.
		Chartboost.setFill(false);
		chartboost.showInterstitial();
		host.setNetwork("none");
		Chartboost.setFill(true);
		chartboost.cacheInterstitial("level");
		host.settle();
		assertEquals("[failed Default, failed level]", heard.toString());
		// By the end the Chartboost log tag holds at least four entries.
		chartboost.onStart();
		chartboost.onStop();
		chartboost.onDestroy();
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Chartboost").size() >= 4);
	}
}
