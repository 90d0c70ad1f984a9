/*
 * Registers for push through DorrinexGCM and checks that the registration id reaches the game
 * webservice as a setNotificationToken call. The test plays the push service itself: once
 * registration has started a REGISTRATION service event, it starts the library's intent service
 * with a registration id. A second register sends the token again, unregister clears the stored
 * id, and constructing without a webservice throws.
 */
package com.dorrinex.lib.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.dorrinex.host.Host;
import com.dorrinex.lib.webservice.DorrinexWebservice;
import com.dorrinex.stubservers.StubServers;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push registration through the webservice, as a caller of the library uses it. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexGCMTest {
	@Test
	public void theRegistrationIdReachesTheWebservice() {
		Host host = Host.start();
		DorrinexWebservice ws = new DorrinexWebservice(host.activity, "game42", "secret", null);
		DorrinexGCM gcm = new DorrinexGCM(host.activity, ws);
		gcm.registerToGCM();
		host.settle();
		// The push service's answer, as it reaches a library caller's DorrinexGCMIntentService.
		Intent registration = host.events("service: com.google.android.c2dm.intent.REGISTRATION").isEmpty() ? null
				: new Intent("com.google.android.c2dm.intent.REGISTRATION").setClass(host.app, DorrinexGCMIntentService.class)
						.putExtra("registration_id", "APA91-library");
		host.app.startService(registration);
		host.settle();
		// The stub server keeps the token together with version "1.0".
		assertEquals("[{\"notificationToken\":\"APA91-library\",\"version\":\"1.0\"}]",
				StubServers.GAME.kept("game42", "setNotificationToken").toString());

		// Registering again sends the token a second time, hence two kept calls.
		gcm.registerToGCM();
		host.settle();
		assertEquals(2, StubServers.GAME.kept("game42", "setNotificationToken").size());
		gcm.unregisterFromGCM();
		host.settle();
		// After unregistering, GCMRegistrar reports an empty id.
		assertEquals("", GCMRegistrar.getRegistrationId(host.app));
		gcm.onDestroy();
	}

	@Test
	public void aMissingWebserviceThrows() {
		try {
			// A null webservice is rejected in the constructor with a NullPointerException.
			new DorrinexGCM(Host.start().activity, null);
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
