/*
 * Covers local notifications posted through a service, the provenance a tapped notification hands
 * to the next start, the default source for an icon launch, and push registration and message
 * display. The shadow of NotificationManager shows what was posted. Each test starts its own Host,
 * and the provenance test starts a second one from the tap intent.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorrinex.host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local notifications, the launch provenance, and push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
	/**
	 * Returns every notification posted so far, read from Robolectric's shadow of the system
	 * NotificationManager.
	 */
	private static List<Notification> notifications(Host host) {
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aLocalNotificationIsPostedAfterItsDelayAndItsTapRelaunchesWithTheProvenance() throws Exception {
		Host host = Host.start();
		// The target time is two seconds ahead, in epoch seconds, and is sent as a string.
		long at = System.currentTimeMillis() / 1000 + 2;
		host.send("{\"category\":\"notification\",\"method\":\"sendLocalNotification\",\"message\":\"Energy full\","
				+ "\"title\":\"Dog\",\"timestamp\":\"" + at + "\",\"userInfos\":{\"notificationId\":\"energy\"}}");
		// send is expected to return no earlier than 500 ms before the target time, so the
		// notification is already posted when it is read below.
		assertTrue(System.currentTimeMillis() >= at * 1000 - 500);
		Notification n = notifications(host).get(0);
		assertEquals("Dog", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.notif_icon, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		// The tap intent saved in the content PendingIntent targets PafRunRun.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PafRunRun.class.getName(), tap.getComponent().getClassName());

		// A second Host started with the tap intent gets the notificationId "energy" back as the
		// launch source.
		Host relaunched = Host.start(tap);
		relaunched.send("{\"category\":\"notification\",\"method\":\"handleLaunchNotificationInfos\"}");
		assertEquals("energy", relaunched.reply("AFNotification::sendNotificationProvenance").getString("source"));
	}

	@Test
	public void aLocalNotificationWithoutItsTitleIsNotPosted() {
		Host host = Host.start();
		host.send("{\"category\":\"notification\",\"method\":\"sendLocalNotification\",\"message\":\"Hi\",\"timestamp\":\"0\",\"userInfos\":{}}");
		// Without a title the service is still started, once.
		assertEquals(1, host.events("service: .PafNotificationService").size());
		// The service is then started directly and settled, and it still posts nothing.
		host.app.startService(new Intent(host.app, PafNotificationService.class));
		host.settle();
		assertEquals(0, notifications(host).size());
	}

	@Test
	public void anIconLaunchHasNoProvenance() throws Exception {
		Host host = Host.start();
		host.send("{\"category\":\"notification\",\"method\":\"handleLaunchNotificationInfos\"}");
		// With no provenance in the launch, the source is applicationIcon.
		assertEquals("applicationIcon", host.reply("AFNotification::sendNotificationProvenance").getString("source"));
	}

	@Test
	public void pushRegistersOnceShowsMessagesAndUnregistersOnlyWhenRegistered() throws Exception {
		Host host = Host.start();
		// Unregistering before any registration starts no service.
		host.send("{\"category\":\"notification\",\"method\":\"unregisterForRemoteNotification\"}");
		assertEquals(0, host.events("service:").size());
		host.send("{\"category\":\"notification\",\"method\":\"registerForRemoteNotifications\"}");
		String token = host.reply("AFNotification::sendRemoteNotificationToken").getString("token");
		host.send("{\"category\":\"notification\",\"method\":\"registerForRemoteNotifications\"}");
		// A second registration starts no further service and returns the same token.
		assertEquals(1, host.events("service:").size());
		assertEquals(token, host.reply("AFNotification::sendRemoteNotificationToken").getString("token"));

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(host.app, GCMIntentService.class)
				.putExtra("msg", "New level").putExtra("notificationID", "push-12").putExtra("image_url", "http://nowhere.example/a.png");
		host.app.startService(push);
		host.settle();
		Notification n = notifications(host).get(0);
		// The title is the app's fixed name, not taken from the push.
		assertEquals("Space Dog Run", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New level", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(n.getLargeIcon());
		// The push's notificationID becomes the provenance extra of the tap intent.
		assertEquals("push-12", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("provenance"));
		// An image URL that does not lead to a picture still posts the message with a large icon.
		host.app.startService(push.putExtra("msg", "Not a picture").putExtra("image_url", "http://m.crossselling.example/xml/en.xml"));
		host.settle();
		assertEquals("Not a picture", notifications(host).get(0).extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notifications(host).get(0).getLargeIcon());

		host.send("{\"category\":\"notification\",\"method\":\"unregisterForRemoteNotification\"}");
		host.send("{\"category\":\"notification\",\"method\":\"unregisterForRemoteNotification\"}");
		// Of two unregister commands, only one reaches the service.
		assertEquals(1, host.events("service: com.google.android.c2dm.intent.REGISTRATION .GCMIntentService unregistered").size());
	}
}
