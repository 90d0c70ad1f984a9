package com.dorrinex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStore;
import com.dorrinex.spacedogrun.PafRunRun;
import com.dorrinex.stubservers.StubServer;
import com.dorrinex.stubservers.StubServers;
import com.easyndk.classes.AndroidNDKHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part, as a device does it: starts PafRunRun, delivers the native game's messages, runs
 * the services and the screens started for result that the app starts, lets a person press a
 * button, and collects what the app shows (replies to the native side, dialogs, started
 * activities and services, notifications, the stand-ins' logs).
 */
public class Host {
	/** Log tags of the stand-ins whose lines are shown with the app's results. */
	static final Set<String> STAND_IN_TAGS = new HashSet<String>(Arrays.asList("AdjustIo", "GoogleAnalytics",
			"MoPub", "VunglePub", "Facebook", "ChartboostXBridge", "AddActivity", "MobclickAgent", "Crashlytics",
			"TestFlight"));

	/** This device's ANDROID_ID. */
	public static final String ANDROID_ID = "9774d56d682e549c";
	public final Application app = RuntimeEnvironment.getApplication();
	public ActivityController<PafRunRun> controller;
	public PafRunRun activity;
	/** Everything shown since the start, one line each, in order. */
	public final List<String> events = new ArrayList<String>();
	/**
	 * Starts after the lines logged before this host was made, so they are not reported as its
	 * events.
	 */
	private int logIndex = ShadowLog.getLogs().size();
	/**
	 * Dialogs and notifications already reported, so each appears once while it stays up.
	 */
	private final Set<Object> seen = new HashSet<Object>();
	/** How many requests of each stand-in server were shown. */
	private final Map<String, Integer> served = new HashMap<String, Integer>();
	/** The views laid on the activity's window, its own content first. */
	private final Set<View> overlays = new LinkedHashSet<View>();
	/** The app's screens shown above PafRunRun, the topmost last, with their request codes. */
	private final List<Activity> screens = new ArrayList<Activity>();
	/**
	 * Same index as screens; -1 marks a screen not started for result, which sends nothing back.
	 */
	private final List<Integer> screenRequestCodes = new ArrayList<Integer>();
	/**
	 * A screen's text is reported only when it changes.
	 */
	private String lastScreenText;

	/** Starts PafRunRun from the launcher icon, on Wi-Fi. */
	public static Host start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static Host start(Intent launch) {
		Host host = new Host();
		host.launch(launch);
		return host;
	}

	public Host() {
		// Servers run and are emptied, and static singletons cleared, before any app code.
		StubServers.start();
		StubServers.reset();
		newProcess();
		// No activity exists yet, so this only sets the state, without a broadcast.
		setNetwork("wifi");
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
				ANDROID_ID);
		// The billing bind to the store's package resolves to InAppBillingStore and is answered
		// with its binder from this process.
		Intent bind = new Intent(InAppBillingStore.ACTION_BIND).setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = InAppBillingStore.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingStore.class.getName()), InAppBillingStore.binder(app));
	}

	public void launch(Intent launch) {
		launch.setComponent(new ComponentName(app, PafRunRun.class));
		// setup runs create, start and resume; settle then lets startup work finish.
		controller = Robolectric.buildActivity(PafRunRun.class, launch).setup();
		activity = controller.get();
		settle();
	}

	/** Ends the app and launches it again in a new process, with the data it kept. */
	public void relaunch(Intent launch) {
		finish();
		// Cleared only after finish, so the old activity's teardown still finds its singletons.
		newProcess();
		launch(launch);
	}

	/** Each launch is a new process: the singletons the app keeps in static fields start empty. */
	private static void newProcess() {
		clear("com.dorrinex.lib.device.DeviceManager", "_sharedManager");
		clear("com.dorrinex.lib.network.NetworkManager", "_sharedManager");
		clear("com.dorrinex.lib.video.VideoPlayerManager", "s_videoPlayerManager");
		clear("com.dorrinex.lib.moPub.DorrinexMoPub", "s_manager");
		clear("org.OpenUDID.OpenUDID_manager", "openUDID");
		clear("com.facebook.Session", "activeSession");
		InAppBillingStore.clear();
		// The ad, video and payment libraries go back to their default answers.
		com.mopub.mobileads.MoPubAds.setFill(true);
		com.vungle.sdk.VunglePub.setVideoAvailable(true);
		com.chartboost.sdk.Chartboost.setFill(true);
		com.fortumo.android.Fortumo.setPaid(false);
		fr.pixtel.pxinapp.PXInapp.reset();
		com.samsungapps.plasma.Plasma.reset();
	}

	private static void clear(String className, String field) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails here instead of leaving old state behind.
			throw new IllegalStateException(e);
		}
	}

	/** The device's connection: "wifi", "mobile" (3G) or "none"; a running app hears the change. */
	public void setNetwork(String type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// "none" and any other unknown type leave info null: no active network.
		NetworkInfo info = null;
		if (type.equals("wifi"))
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
					true, NetworkInfo.State.CONNECTED);
		else if (type.equals("mobile"))
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
					TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		if (activity != null)
			broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** A native message, as the game sends it, then what follows from it. */
	public void send(String json) {
		try {
			AndroidNDKHelper.ReceiveCppMessage(new JSONObject(json));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	public void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		settle();
	}

	/** An SMS reaches the device from this number, as the radio delivers it. */
	public void receiveSms(String from, String text) {
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// Counts digits, not bytes; write keeps only the low 8 bits.
		pdu.write(from.length());
		pdu.write(0x81); // national number
		// Two digits per byte, low nibble first; an odd count pads with 0xF. E.g. "123" gives
		// 0x21, 0xF3. Digits only.
		for (int i = 0; i < from.length(); i += 2)
			pdu.write((from.charAt(i) - '0') | (i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf) << 4);
		pdu.write(0x00); // protocol
		pdu.write(0x00); // GSM 7-bit alphabet
		for (int b : new int[] { 0x62, 0x21, 0x31, 0x21, 0x00, 0x00, 0x00 })
			pdu.write(b); // time stamp
		// Length in characters (septets); it must stay under 256 since only the low byte is
		// written.
		pdu.write(text.length());
		int bits = 0, value = 0;
		// GSM 7-bit packing, low bits first: "hi" becomes 0xE8, 0x34. ASCII and GSM share the
		// codes of letters, digits and space.
		for (char c : text.toCharArray()) {
			value |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(value & 0xff);
				value >>= 8;
				bits -= 8;
			}
		}
		// Leftover bits of the last character take one more byte.
		if (bits > 0)
			pdu.write(value & 0xff);
		// Recorded before the broadcast, so it precedes what the app does with it.
		events.add("sms: from " + from + ": " + text);
		broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() })
				.putExtra("format", "3gpp"));
	}

	/** Lets time pass on the device's clock, then settles. */
	public void waitFor(Duration duration) {
		// Runs the delayed main-thread messages that fall due in this time.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/** A person presses the view showing this text on the topmost screen. */
	public void click(String text) {
		View view = null;
		// Windows come topmost first and the first match is kept.
		for (View window : windows())
			if (view == null)
				view = find(window, text);
		if (view == null)
			throw new IllegalStateException("Nothing shows \"" + text + "\"");
		// A touch on a list's line chooses it; on a view that takes no clicks it goes to the first
		// parent that does.
		if (view.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			// With no clickable parent the root view gets the click.
			while (!view.isClickable() && view.getParent() instanceof View)
				view = (View) view.getParent();
			view.performClick();
		}
		settle();
	}

	/** A person types this text into the field with this id on the topmost screen. */
	public void type(int viewId, String text) {
		// Sets the text in one go; the first, topmost window with the id wins.
		for (View window : windows())
			if (window.findViewById(viewId) instanceof TextView) {
				((TextView) window.findViewById(viewId)).setText(text);
				return;
			}
		throw new IllegalStateException("No field " + viewId);
	}

	/** The windows shown, topmost first. */
	private List<View> windows() {
		List<View> out = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Later dialogs are taken as on top, so the list is read from its end; closed ones are
		// skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				out.add(dialogs.get(i).getWindow().getDecorView());
		for (int i = screens.size() - 1; i >= 0; i--)
			out.add(screens.get(i).getWindow().getDecorView());
		out.add(activity.getWindow().getDecorView());
		return out;
	}

	private static View find(View view, String text) {
		// Hidden views never match.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Takes the activity through the end of its life. */
	public void finish() {
		// The same order a device uses when the app is closed.
		controller.pause().stop().destroy();
		settle();
	}

	/** Runs the main thread and the app's own threads until nothing more happens (10 s at most). */
	public void settle() {
		// Ends after 8 quiet rounds in a row, each at least 25 ms, so about 200 ms with nothing
		// new; after 10 s it returns without failing.
		long deadline = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 8 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// Plain | so each round runs started work and collects events even when an earlier
			// part was busy.
			boolean busy = runStarted() | collect() | appThreadsBusy();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static boolean appThreadsBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// The thread calling settle is never counted.
			if (t.getKey() == Thread.currentThread())
				continue;
			StackTraceElement[] stack = t.getValue();
			for (int i = 0; i < stack.length; i++) {
				String c = stack[i].getClassName();
				// The network manager's endless poll and an idle looper wait for nothing the app asked.
				if (c.startsWith("com.dorrinex.lib.network.NetworkManager") || stack[i].getMethodName().equals("nativePollOnce"))
					break;
				// Any other app frame above such a wait means the thread is still working.
				if (c.startsWith("com.dorrinex.") || c.startsWith("c.mpayments.") || c.startsWith("mpayments."))
					return true;
			}
		}
		return false;
	}

	/** Runs the services and the screens that the app started. */
	private boolean runStarted() {
		boolean ran = false;
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			ran = true;
			events.add("service: " + describe(service));
			// Services without a component are only recorded.
			if (service.getComponent() != null)
				runService(service);
		}
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		// One screen for result per round; a negative request code or no component leaves it
		// unshown.
		if (forResult != null && forResult.requestCode >= 0 && forResult.intent.getComponent() != null) {
			showScreen(forResult.intent, forResult.requestCode);
			ran = true;
		}
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			ran = true;
			boolean shown = false;
			// A screen already up, such as the one just started for result, is not shown twice.
			for (Activity screen : screens)
				shown |= started.filterEquals(screen.getIntent());
			// PafRunRun itself and other apps' activities, such as a store page, are only
			// recorded.
			if (!shown && appActivity(started))
				showScreen(started, -1);
			else if (!shown)
				events.add("activity: " + describe(started));
		}
		// From the top down, so removing by index keeps lower indices valid.
		for (int i = screens.size() - 1; i >= 0; i--)
			if (screens.get(i).isFinishing())
				returnScreen(i);
		// An SMS the app sent goes out through the radio, which reports it sent.
		org.robolectric.shadows.ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
		if (text != null) {
			// Cleared so the same message is not sent again next round.
			sms.clearLastSentTextMessageParams();
			events.add("sms: to " + text.getDestinationAddress() + ": " + text.getText());
			if (text.getSentIntent() != null)
				try {
					// The radio always reports success.
					text.getSentIntent().send(app, Activity.RESULT_OK, null);
				} catch (android.app.PendingIntent.CanceledException e) {
					throw new IllegalStateException(e);
				}
			ran = true;
		}
		return ran;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void runService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Flags 0, start id 1.
			Service service = (Service) Robolectric.buildService((Class) cls, intent).create().startCommand(0, 1).get();
			Object looper = null;
			for (Class<?> c = cls; c != null && looper == null; c = c.getSuperclass())
				if (c == android.app.IntentService.class) {
					Field f = c.getDeclaredField("mServiceLooper");
					f.setAccessible(true);
					looper = f.get(service);
				}
			// An IntentService handles the start on its own looper; idling it runs the work now.
			if (looper != null)
				shadowOf((Looper) looper).idle();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An activity of the app's own, which the device shows. */
	private boolean appActivity(Intent intent) {
		try {
			return intent.getComponent() != null && !intent.getComponent().getClassName().equals(PafRunRun.class.getName())
					&& Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private void showScreen(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Only the first screen above it pauses PafRunRun; returnScreen resumes it when the
			// last one goes.
			if (screens.isEmpty())
				controller.pause();
			Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
			screens.add(screen);
			screenRequestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void returnScreen(int index) {
		ShadowActivity shadow = shadowOf(screens.remove(index));
		int requestCode = screenRequestCodes.remove(index);
		// Screens started with -1 return no result.
		if (requestCode >= 0)
			shadowOf(activity).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
		if (screens.isEmpty())
			controller.resume();
	}

	/** What the topmost of the app's screens shows. */
	public String screen() {
		return screens.isEmpty() ? null : texts(screens.get(screens.size() - 1).getWindow().getDecorView());
	}

	/** Adds to events what the app showed since the last look; true when there was something. */
	private boolean collect() {
		int before = events.size();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logIndex < logs.size(); logIndex++) {
			ShadowLog.LogItem item = logs.get(logIndex);
			if (AndroidNDKHelper.TAG.equals(item.tag))
				events.add("native <- " + item.msg);
			else if (STAND_IN_TAGS.contains(item.tag))
				events.add(item.tag + ": " + item.msg);
		}
		for (Map.Entry<String, StubServer> server : StubServers.ALL.entrySet()) {
			List<String> got = server.getValue().requests;
			Integer seenCount = served.get(server.getKey());
			// Continues from the count already shown, so each request is reported once.
			for (int i = seenCount == null ? 0 : seenCount; i < got.size(); i++)
				events.add(server.getKey() + " <- " + got.get(i));
			served.put(server.getKey(), got.size());
		}
		String screenText = screen();
		if (screenText != null && !screenText.equals(lastScreenText))
			events.add("screen: " + screenText);
		lastScreenText = screenText;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		Set<View> shown = new HashSet<View>();
		for (int i = 0; i < decor.getChildCount(); i++) {
			shown.add(decor.getChildAt(i));
			// The first view seen is the activity's own content and is not reported.
			if (overlays.add(decor.getChildAt(i)) && overlays.size() > 1)
				events.add("overlay: " + texts(decor.getChildAt(i)));
		}
		for (Iterator<View> it = overlays.iterator(); it.hasNext();)
			if (!shown.contains(it.next())) {
				it.remove();
				events.add("overlay removed");
			}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && seen.add(dialog))
				events.add("dialog: " + texts(dialog.getWindow().getDecorView()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (seen.add(n))
				events.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> "
						+ describe(shadowOf(n.contentIntent).getSavedIntent()));
		return events.size() > before;
	}

	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collectTexts(view, out);
		return out.toString();
	}

	private static void collectTexts(View view, StringBuilder out) {
		// Hidden views and their children add nothing; texts are joined with " | ", e.g. "Title |
		// OK".
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * Action, data, short class name and extras as key=value, space-separated.
	 */
	static String describe(Intent intent) {
		StringBuilder out = new StringBuilder();
		if (intent.getAction() != null)
			out.append(intent.getAction()).append(' ');
		if (intent.getData() != null)
			out.append(intent.getData()).append(' ');
		if (intent.getComponent() != null)
			out.append(intent.getComponent().getShortClassName()).append(' ');
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				out.append(key).append('=').append(extras.get(key)).append(' ');
		return out.toString().trim();
	}

	/** The params of each reply with this name sent to the native side so far. */
	public List<String> replies(String name) {
		// Settles first so replies still on their way are counted.
		settle();
		List<String> out = new ArrayList<String>();
		// The name must be followed by a space, so it does not also match longer names it begins.
		for (String event : events)
			if (event.startsWith("native <- " + name + " "))
				out.add(event.substring(("native <- " + name + " ").length()));
		return out;
	}

	/** The last reply with this name, as JSON. */
	public JSONObject reply(String name) {
		List<String> all = replies(name);
		if (all.isEmpty())
			throw new AssertionError("No " + name + " in " + events);
		try {
			return new JSONObject(all.get(all.size() - 1));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	public List<String> events(String prefix) {
		List<String> out = new ArrayList<String>();
		for (String event : events)
			if (event.startsWith(prefix))
				out.add(event);
		return out;
	}
}
