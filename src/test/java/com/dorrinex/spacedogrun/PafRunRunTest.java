/*
 * Checks that one start of PafRunRun gives the shared NDKReceiverManager its activity and a
 * receiver for every job, and turns on sticky immersive mode. It also checks that pause, resume,
 * back and finish reach the SDKs, as the Host's event log records them.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrinex.host.Host;
import com.dorrinex.mobileframework.NDKReceiverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PafRunRunTest {
	@Test
	public void startWiresEveryPartAndTheLifecycleReachesThem() {
		Host host = Host.start();
		NDKReceiverManager m = NDKReceiverManager.sharedManager();
		// The manager must hold the very activity the Host started, compared by identity.
		assertTrue(m.getActivity() == host.activity);
		for (Object receiver : new Object[] { m.getFacebookReceiver(), m.getDeviceReceiver(), m.getNetworkReceiver(),
				m.getGoogleAnalyticsReceiver(), m.getBillingReceiver(), m.getNotificationReceiver(), m.getRatingReceiver(),
				m.getUtilsReceiver(), m.getInstallTrackerReceiver(), m.getVideoPlayer(), m.getAdjustIoReceiver(),
				m.getTapJoyReceiver(), m.getVungleReceiver(), m.getMoPubReceiver() })
			assertNotNull(receiver);
		assertTrue(host.events.contains("ChartboostXBridge: startSession"));
		assertTrue(host.events.contains("AdjustIo: onResume PafRunRun"));
		int flags = host.activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only the sticky immersive bit is masked out, since other flags may be set as well.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		// Pausing, resuming, pressing back and finishing in this order logs each expected step. A
		// failure message prints the whole log.
		host.controller.pause().resume();
		host.activity.onBackPressed();
		host.finish();
		for (String step : new String[] { "MobclickAgent: onPause PafRunRun", "AdjustIo: onPause", "VunglePub: onPause",
				"GoogleAnalytics: activityStop PafRunRun", "ChartboostXBridge: onStop", "ChartboostXBridge: onBackPressed",
				"ChartboostXBridge: onDestroy" })
			assertTrue(step + " in " + host.events, host.events.contains(step));
	}
}
