/*
 * Counts launches through AppRater.AppLaunched and checks when the rate dialog appears and what
 * its three buttons do. The launch and day thresholds are static, so @After sets them back to 7
 * and 3.
 */
package com.dorrinex.lib.util;

import static org.junit.Assert.assertEquals;

import com.dorrinex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate dialog, as a caller of the library counts launches. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	private final Host host = Host.start();

	@After
	public void defaults() {
		AppRater.setLaunchesUntilPrompt(7);
		AppRater.setDaysUntilPrompt(3);
	}

	private void launches(int count) {
		for (int i = 0; i < count; i++)
			AppRater.AppLaunched(host.activity);
		host.settle();
	}

	@Test
	public void theDialogComesOnceTheLaunchesAndDaysAreReachedAndItsButtonsAct() {
		AppRater.setLaunchesUntilPrompt(2);
		// Zero days leaves only the launch count, so the dialog appears on the second launch.
		AppRater.setDaysUntilPrompt(0);
		launches(1);
		assertEquals(0, host.events("dialog:").size());
		launches(1);
		assertEquals(1, host.events("dialog:").size());
		host.click("Rate Space Dog Run");
		// The rate button opens the market page for the app's package.
		assertEquals("[activity: android.intent.action.VIEW market://details?id=com.dorrinex.spacedogrun]", host.events("activity:").toString());
		// "Remind me later" still allows a dialog after two more launches.
		launches(2);
		host.click("Remind me later");
		launches(2);
		host.click("No, thanks");
		// After "No, thanks", four more launches show nothing, for three dialogs in all.
		launches(4);
		assertEquals(3, host.events("dialog:").size());
	}

	@Test
	public void notBeforeTheDaysHavePassed() {
		AppRater.setLaunchesUntilPrompt(1);
		AppRater.setDaysUntilPrompt(3);
		// A one-launch threshold with three days still shows nothing, because no time passes
		// during the test.
		launches(3);
		assertEquals(0, host.events("dialog:").size());
	}
}
