package com.dorrinex.host;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts PafRunRun in the host and plays the native game's side from the file
 * named by -Dmessages, one JSON object a line. A line with "category" is a native message (where its
 * parameters hold a "category" of their own, the receiver's category is given as "ndk"); a line
 * with "host" is what the device or a person does:
 *   {"host":"launch","data":"...","extras":{...}}  start with this launch intent (first line only)
 *   {"host":"click","text":"OK"}                  press what shows this text on the topmost screen
 *   {"host":"network","type":"wifi|mobile|none"}  change the connection and broadcast the change
 *   {"host":"broadcast","action":"...","extras":{...}}
 *   {"host":"push","extras":{...}}                a push message to the app's GCMIntentService
 *   {"host":"sms","from":"84444","text":"..."}      an SMS reaches the device
 *   {"host":"wait","seconds":5}                   let time pass
 *   {"host":"finish"}                             pause, stop and destroy the activity
 *   {"host":"relaunch","data":"...","extras":{...}} end the app and launch it again
 * It prints each line it plays and what follows from it; the app's log and error stream go to
 * target/launcher-stderr.log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		// Without -Dmessages this is null, and new File(null) throws a NullPointerException.
		String file = System.getProperty("messages");
		// What the app writes to the error stream (its stack traces) goes to a file, as a device
		// keeps it in its log.
		System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/launcher-stderr.log"), true));
		// Set after System.setErr, so the app's log goes to the same file as its stack traces.
		// Before it, the log would keep the old stream.
		org.robolectric.shadows.ShadowLog.stream = System.err;
		List<String> lines = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
		Host host = new Host();
		int shown = 0;
		boolean launched = false;
		for (String line : lines) {
			if (line.trim().isEmpty())
				continue;
			JSONObject json = new JSONObject(line);
			System.out.println("> " + line);
			String action = json.optString("host");
			// Whatever the first line is, the app is launched before that line is played. Only a
			// first "launch" line gives the launch its data and extras. A later "launch" line
			// matches no branch and does nothing.
			if (!launched) {
				host.launch(launchIntent(action.equals("launch") ? json : new JSONObject()));
				launched = true;
			}
			// Checked before "host", so a line with "category" or "ndk" is always sent whole as a
			// native message, even if it also names a host action.
			if (json.has("category") || json.has("ndk"))
				host.send(line);
			else if (action.equals("click"))
				host.click(json.getString("text"));
			else if (action.equals("network"))
				host.setNetwork(json.getString("type"));
			else if (action.equals("broadcast")) {
				Intent intent = new Intent(json.getString("action"));
				// The package limits the broadcast to the app's own receivers.
				intent.setPackage(host.app.getPackageName());
				putExtras(intent, json.optJSONObject("extras"));
				host.broadcast(intent);
			} else if (action.equals("push")) {
				Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
				intent.setClassName(host.app, host.app.getPackageName() + ".GCMIntentService");
				putExtras(intent, json.optJSONObject("extras"));
				host.app.startService(intent);
				host.settle();
			} else if (action.equals("wait"))
				host.waitFor(Duration.ofMillis((long) (json.getDouble("seconds") * 1000)));
			else if (action.equals("finish"))
				host.finish();
			else if (action.equals("relaunch"))
				host.relaunch(launchIntent(json));
			// shown carries over from line to line, so each event is printed once, under the line
			// that led to it.
			for (; shown < host.events.size(); shown++)
				System.out.println("  " + host.events.get(shown));
		}
	}

	private static Intent launchIntent(JSONObject json) throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		if (json.has("data"))
			launch.setData(Uri.parse(json.getString("data")));
		putExtras(launch, json.optJSONObject("extras"));
		return launch;
	}

	/**
	 * A missing "extras" adds nothing. Every value becomes a string, e.g. 5 is put as "5".
	 */
	private static void putExtras(Intent intent, JSONObject extras) {
		if (extras == null)
			return;
		for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
			String key = keys.next();
			intent.putExtra(key, extras.optString(key));
		}
	}
}
