/*
 * Exercises the ad library against the stub ad server inside a Robolectric host, turning each
 * banner and interstitial session event into a short phrase in one list so a test can compare a
 * whole sequence as one string. Each test gets its own host, ad object and 320x480 frame laid into
 * the activity. The constructor registers one listener for both kinds of event, and the @After
 * step removes it and destroys the ad object. Tests set fields on the stub server before asking,
 * then call host.settle so queued work runs before they check the requests the server counted, the
 * views in the frame and the events heard.
 */
package com.dorrinex.lib.adserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrinex.host.Host;
import com.dorrinex.lib.adserver.crossselling.ICrossSellingCallback;
import com.dorrinex.stubservers.StubServers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banners, interstitials and cross-selling from the ad server, as a caller of the library uses them. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexAdServerTest {
	private final Host host = Host.start();
	private final DorrinexAdServer ads = new DorrinexAdServer(host.activity);
	private final FrameLayout view = new FrameLayout(host.activity);
	/**
	 * Kept synchronized so adds from listener callbacks and the test's reads never interleave on
	 * the list itself.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final Events events = new Events();

	public DorrinexAdServerTest() {
		// The fixed 320x480 size gives the banner and interstitial views a parent with room to lay
		// out in.
		host.activity.addContentView(view, new ViewGroup.LayoutParams(320, 480));
		// AdServerSessionEvents is reached statically, so these listeners outlive the test object
		// unless the @After step removes them; otherwise one test's list would hear the next
		// test's ads.
		AdServerSessionEvents.addBannerListener(events);
		AdServerSessionEvents.addInterstitialListener(events);
	}

	@After
	public void removeListeners() {
		AdServerSessionEvents.removeBannerListener(events);
		AdServerSessionEvents.removeInterstitialListener(events);
		ads.onDestroy();
	}

	/**
	 * Each callback appends one fixed phrase; the interstitial retrieval failure drops its error
	 * text, so assertions compare only which events came and in what order.
	 */
	class Events implements AdServerBannerListener, AdServerInterstitialListener {
		public void onBannerRetrievingSuccess() { heard.add("banner retrieved"); }
		public void onBannerRetrievingFailure() { heard.add("banner not retrieved"); }
		public void onBannerLoadingSuccess() { heard.add("banner loaded"); }
		public void onBannerLoadingFailure() { heard.add("banner not loaded"); }
		public void onBannerAppear() { heard.add("banner appears"); }
		public void onBannerDisappear() { heard.add("banner disappears"); }
		public void onInterstitialRetrievingSuccess() { heard.add("interstitial retrieved"); }
		public void onInterstitialRetrievingFailure(String error) { heard.add("interstitial not retrieved"); }
		public void onInterstitialLoadingSuccess() { heard.add("interstitial loaded"); }
		public void onInterstitialLoadingFailure() { heard.add("interstitial not loaded"); }
		public void onInterstitialAppear() { heard.add("interstitial appears"); }
		public void onInterstitialDisappear() { heard.add("interstitial disappears"); }
		public void onNoNetworkAvailable() { heard.add("no network"); }
	}

	/**
	 * Sleeps in real time so the library's clock-based timers come due, then settles the host so
	 * the work they queued runs before the test checks; an interrupt becomes an unchecked
	 * exception so tests need not declare it.
	 */
	private void wait(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		host.settle();
	}

	/**
	 * Counts the ad requests the stub server recorded for this slot; the & after the id ends the
	 * slot in the matched text.
	 */
	private int requests(String slot) {
		return StubServers.ADS.requests("POST /mobileadservice slotId=" + slot + "&").size();
	}

	@Test
	public void aBannerShowsRefreshesStopsAndOpensItsLink() {
		// With a refresh of "2", a 2800 ms wait lets exactly one refresh fire, taking the count
		// from 1 to 2; the waits below rely on the same timing.
		StubServers.ADS.refresh = "2";
		ads.setBannerActive("banner-home", view);
		ads.getBanner("banner-home");
		host.settle();
		assertEquals("[banner retrieved, banner loaded, banner appears]", heard.toString());
		// An image banner puts an ImageView first in the frame and fires one impression pixel.
		assertTrue(view.getChildAt(0) instanceof ImageView);
		assertEquals(1, StubServers.ADS.requests("GET /pixel?cid=b-banner-home").size());
		wait(2800);
		assertEquals(2, requests("banner-home"));
		// After the refresh the frame still holds one child and a disappear was heard, so the new
		// banner replaces the old one rather than stacking on it.
		assertEquals(1, view.getChildCount());
		assertTrue(heard.contains("banner disappears"));

		// Between onStop and onStart no refresh goes out, so a 3000 ms wait adds nothing; after
		// onStart one more 2800 ms wait brings the count to 3.
		ads.onStop();
		wait(3000);
		assertEquals(2, requests("banner-home"));
		ads.onStart();
		wait(2800);
		assertEquals(3, requests("banner-home"));
		// stopBanner ends the refreshes, yet the banner last shown stays in the frame and can
		// still be clicked below.
		ads.stopBanner("banner-home");
		wait(3000);
		assertEquals(3, requests("banner-home"));

		// One click sends the click report, a count hit and a VIEW intent for the banner's link.
		view.getChildAt(0).performClick();
		host.settle();
		assertEquals(1, StubServers.ADS.requests("POST /mobileadservice/click cid=b-banner-home&slotId=banner-home").size());
		assertEquals(1, StubServers.ADS.requests("POST /count?cid=b-banner-home").size());
		assertEquals("[activity: android.intent.action.VIEW http://play.example/b-banner-home]", host.events("activity:").toString());
	}

	@Test
	public void aBannerOfATypeTheAppDoesNotKnowIsNotShown() {
		ads.setBannerActive("banner-home", view);
		ads.getBanner("banner-home");
		host.settle();
		View first = view.getChildAt(0);
		// Switching the stub to a type the library does not handle makes the second load fail; the
		// identity check shows the first banner view is left in the frame.
		StubServers.ADS.bannerType = "video";
		ads.getBanner("banner-home");
		host.settle();
		assertEquals("banner not loaded", heard.get(heard.size() - 1));
		assertTrue(view.getChildAt(0) == first);
	}

	@Test
	public void aTextBannerShowsItsText() {
		// a listener that leaves at its first event: the others still hear every event
		AdServerSessionEvents.removeBannerListener(events);
		// Moving events after a listener that removes itself during the first dispatch checks that
		// the removal does not make the listener placed behind it miss that event.
		AdServerSessionEvents.addBannerListener(new Events() {
			public void onBannerRetrievingSuccess() { AdServerSessionEvents.removeBannerListener(this); }
		});
		AdServerSessionEvents.addBannerListener(events);
		ads.setBannerActive("text-menu", view);
		ads.getBanner("text-menu");
		host.settle();
		assertEquals("[banner retrieved, banner loaded, banner appears]", heard.toString());
		// Host.texts gathers the text shown under the frame, where a text banner puts its line.
		assertTrue(Host.texts(view).contains("Play Space Cat now!"));
		assertEquals(1, StubServers.ADS.requests("GET /pixel?cid=t-text-menu").size());
	}

	@Test
	public void anEmptyReplyIsAskedThreeTimesAndAnUndefinedSlotNever() {
		// banner-undefined was never made active, so asking for it sends nothing; the empty reply
		// for nothing is asked three times, each heard as retrieved, before one not-retrieved ends
		// it.
		ads.getBanner("banner-undefined");
		ads.setBannerActive("nothing", view);
		ads.getBanner("nothing");
		host.settle();
		assertEquals(0, requests("banner-undefined"));
		assertEquals(3, requests("nothing"));
		assertEquals("[banner retrieved, banner retrieved, banner retrieved, banner not retrieved]", heard.toString());

		heard.clear();
		ads.setInterstitialActive("nothing", view);
		ads.cachingInterstitial("nothing");
		host.settle();
		// The stub's count runs over the whole test, so three more asks for the same slot bring it
		// from 3 to 6.
		assertEquals(6, requests("nothing"));
		assertEquals("[interstitial retrieved, interstitial retrieved, interstitial retrieved, interstitial not retrieved]", heard.toString());

		heard.clear();
		// A minTime of "1.5" ends in failure after a single retrieval, without the three tries an
		// empty reply gets.
		StubServers.ADS.minTime = "1.5";
		ads.setInterstitialActive("inter-odd", view);
		ads.cachingInterstitial("inter-odd");
		host.settle();
		assertEquals("[interstitial retrieved, interstitial not retrieved]", heard.toString());
	}

	@Test
	public void anInterstitialShowsItsCloseButtonAfterMinTimeAndClosesAfterMaxTime() {
		// minTime 1 and maxTime 3 are checked below by waits of 1300 and 3300 ms, just past each
		// bound.
		StubServers.ADS.minTime = "1";
		StubServers.ADS.maxTime = "3";
		ads.setInterstitialActive("inter-pause", view);
		ads.cachingInterstitial("inter-pause");
		host.settle();
		assertEquals("[interstitial retrieved, interstitial loaded]", heard.toString());
		// Caching loads the ad and fires its impression pixel but adds nothing to the frame until
		// getInterstitial shows it.
		assertEquals(0, view.getChildCount());
		assertEquals(1, StubServers.ADS.requests("GET /pixel?cid=i-inter-pause").size());
		ads.getInterstitial("inter-pause");
		host.settle();
		assertEquals("interstitial appears", heard.get(2));
		ViewGroup shown = (ViewGroup) view.getChildAt(0);
		View close = shown.getChildAt(0); // the close button is laid before the ad is shown
		assertEquals(View.INVISIBLE, close.getVisibility());
		wait(1300);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		host.settle();
		assertEquals(0, view.getChildCount());
		assertEquals("interstitial disappears", heard.get(3));

		// Shown again and left alone, the interstitial removes itself once maxTime has passed.
		ads.getInterstitial("inter-pause");
		host.settle();
		assertEquals(1, view.getChildCount());
		wait(3300);
		assertEquals(0, view.getChildCount());

		// Child 1 of the shown group holds the ad; clicking its first child reports the click and
		// a count, opens the link and closes the interstitial.
		ads.getInterstitial("inter-pause");
		host.settle();
		((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		host.settle();
		assertEquals(0, view.getChildCount());
		assertEquals(1, StubServers.ADS.requests("POST /mobileadservice/click cid=i-inter-pause&slotId=inter-pause").size());
		assertEquals(1, StubServers.ADS.requests("POST /count?cid=i-inter-pause").size());
		assertEquals("[activity: android.intent.action.VIEW http://play.example/i-inter-pause]", host.events("activity:").toString());

		// the slot is replaced, so its connector is disposed, while the close is still queued
		ads.getInterstitial("inter-pause");
		host.settle();
		// Stopping and re-activating the slot before settling leaves the earlier close to run
		// against a disposed connector; the test passes if that throws nothing.
		ads.stopInterstitial("inter-pause");
		ads.setInterstitialActive("inter-pause", view);
		host.settle();
	}

	@Test
	public void crossSellingListsTheGamesAndReportsClicks() throws Exception {
		final List<JSONArray> got = new ArrayList<JSONArray>();
		// The callback receives the server's game list as a JSONArray, whose first entry carries
		// the cid checked below.
		ads.getCrossSelling("cs-home", new ICrossSellingCallback() {
			public void onCrossSellingRetrievingSuccess(JSONArray json) { got.add(json); }
			public void onCrossSellingRetrievingFailure() { heard.add("cs failed"); }
			public void onNoNetworkAvailable() { heard.add("cs no network"); }
		});
		host.settle();
		assertEquals("cs-spacecat", got.get(0).getJSONObject(0).getString("cid"));
		// The click is reported under cs-home, the slot last asked for, and the expected VIEW
		// intent shows http: put in front of the link exactly as given.
		ads.onCrossSellingClick("cs-spacecat", "play.example/spacecat");
		host.settle();
		assertEquals(1, StubServers.ADS.requests("POST /mobilecsadservice/clic.json slotId=cs-home&cid=cs-spacecat").size());
		assertEquals("[activity: android.intent.action.VIEW http:play.example/spacecat]", host.events("activity:").toString());
	}

	@Test
	public void withoutNetworkEachAskingSaysSo() {
		// With no network the library sends nothing: both slots report it through the session
		// listener, cross-selling through its callback, and the stub server records no request of
		// any kind.
		host.setNetwork("none");
		ads.setBannerActive("banner-home", view);
		ads.getBanner("banner-home");
		ads.setInterstitialActive("inter-pause", view);
		ads.cachingInterstitial("inter-pause");
		ads.getCrossSelling("cs-home", new ICrossSellingCallback() {
			public void onCrossSellingRetrievingSuccess(JSONArray json) { heard.add("cs"); }
			public void onCrossSellingRetrievingFailure() { heard.add("cs failed"); }
			public void onNoNetworkAvailable() { heard.add("cs no network"); }
		});
		host.settle();
		assertEquals("[no network, no network, cs no network]", heard.toString());
		assertEquals(0, StubServers.ADS.requests.size());
	}
}
