/*
 * Adds two banners through the shared manager and checks what the listener hears and what the host
 * logs. The first banner loads and is clicked. The second, added with the network off, fails. The
 * logged keywords differ between the two loads, and onDestroy on the manager then empties the
 * first banner's text.
 */
package com.dorrinex.lib.moPub;

import static org.junit.Assert.assertEquals;

import com.dorrinex.host.Host;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banners added to the manager, as a caller adds them. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexMoPubTest {
	@Test
	public void bannersLoadWithTheNetworkKeywordsReportAndAreDestroyed() {
		Host host = Host.start();
		final List<String> heard = new ArrayList<String>();
		DorrinexMoPub.getManager().addBannerListener(new DorrinexMoPubBannerListener() {
			public void onBannerLoaded(MoPubView banner) {
				heard.add("loaded");
			}

			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				heard.add("failed " + errorCode);
			}

			public void onBannerClicked(MoPubView banner) {
				heard.add("clicked");
			}

			public void onBannerCollapsed(MoPubView banner) {
				heard.add("collapsed");
			}
		});
		MoPubView banner = new MoPubView(host.activity);
		DorrinexMoPub.getManager().addBanner(banner, "unit-1");
		host.settle();
		banner.performClick();
		// Switching the network to "none" before the second banner makes its load fail with
		// NETWORK_INVALID_STATE.
		host.setNetwork("none");
		DorrinexMoPub.getManager().addBanner(new MoPubView(host.activity), "unit-2");
		host.settle();
		assertEquals("[loaded, clicked, failed NETWORK_INVALID_STATE]", heard.toString());
		// The keyword is ct=2 for the first load and ct=3 for the second, so the value follows the
		// network state at load time.
		assertEquals(1, host.events("MoPub: banner load unit-1 keywords=ct=2").size());
		assertEquals(1, host.events("MoPub: banner load unit-2 keywords=ct=3").size());

		DorrinexMoPub.getManager().onDestroy();
		// An empty text after onDestroy is how the test observes that the banner was torn down.
		assertEquals("", banner.getText().toString());
	}
}
