/*
 * Checks the cross-selling view against the stub cross-selling server through a simulated device
 * host. JUnit makes a new instance per test, so each test gets its own Host and builds the view
 * from that host's activity. The view holds a header text at index 0 and the row of games at index
 * 1, which discover() and row() read.
 */
package com.dorrinex.crossselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dorrinex.host.Host;
import com.dorrinex.stubservers.StubServers;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The view of the company's other games, built from the cross-selling catalogue. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexCrossSellingTest {
	private final Host host = Host.start();

	/**
	 * The French test changes the JVM-wide default locale, which would otherwise carry over into
	 * later tests.
	 */
	@After
	public void englishAgain() {
		Locale.setDefault(Locale.US);
	}

	private ViewGroup row(DorrinexCrossSelling crossSelling) {
		crossSelling.init();
		// init() alone does not fill the view; settle() runs the main looper and the app's threads
		// until they go quiet, so the view is read only after that.
		host.settle();
		ViewGroup view = (ViewGroup) crossSelling.getView();
		assertEquals(2, view.getChildCount());
		return (ViewGroup) view.getChildAt(1);
	}

	private static String discover(DorrinexCrossSelling crossSelling) {
		return ((android.widget.TextView) ((ViewGroup) crossSelling.getView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void fourGamesAreShownEachOpeningItsStorePage() {
		DorrinexCrossSelling crossSelling = new DorrinexCrossSelling(host.activity);
		ViewGroup games = row(crossSelling);
		assertTrue(discover(crossSelling).equals("Discover our other games"));
		assertEquals(4, games.getChildCount());
		ViewGroup first = (ViewGroup) games.getChildAt(0);
		assertEquals(2, first.getChildCount()); // the game's image and the "new" mask
		first.getChildAt(0).performClick();
		host.settle();
		assertEquals("[activity: android.intent.action.VIEW market://details?id=com.dorrinex.spacecat]", host.events("activity:").toString());
		// With the default US locale the English catalogue is asked for, exactly once.
		assertEquals(1, StubServers.CROSS_SELLING.requests("GET /xml/en.xml").size());
	}

	@Test
	public void aShorterListShowsWhatItHasInTheDeviceLanguage() {
		Locale.setDefault(Locale.FRANCE);
		// The stub now serves two games, so the row holds two, and the French locale gives the
		// French header.
		StubServers.CROSS_SELLING.games = 2;
		DorrinexCrossSelling crossSelling = new DorrinexCrossSelling(host.activity);
		assertEquals(2, row(crossSelling).getChildCount());
		assertTrue(discover(crossSelling).equals("Découvrez nos autres jeux"));
	}

	@Test
	public void withoutNetworkNothingIsAsked() {
		host.setNetwork("none");
		DorrinexCrossSelling crossSelling = new DorrinexCrossSelling(host.activity);
		crossSelling.init();
		// With no active network the view stays empty and the stub sees no request at all.
		assertEquals(0, ((ViewGroup) crossSelling.getView()).getChildCount());
		assertEquals(0, StubServers.CROSS_SELLING.requests.size());
	}
}
