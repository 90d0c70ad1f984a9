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
 *   {"host":"wait","seconds":5}                   let time pass
 *   {"host":"finish"}                             pause, stop and destroy the activity
 * It prints each line it plays and what follows from it; the app's error stream goes to
 * target/launcher-stderr.log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		String file = System.getProperty("messages");
		// What the app writes to the error stream (its stack traces) goes to a file, as a device
		// keeps it in its log.
		System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/launcher-stderr.log"), true));
		List<String> lines = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
		Host host = new Host();
		int shown = 0;
		boolean launched = false;
		for (String line : lines) {
			if (line.trim().isEmpty())
				continue;
			JSONObject json = new JSONObject(line);
			System.out.println("> " + line);
			if (!launched) {
				Intent launch = new Intent(Intent.ACTION_MAIN);
				if ("launch".equals(json.optString("host"))) {
					if (json.has("data"))
						launch.setData(Uri.parse(json.getString("data")));
					putExtras(launch, json.optJSONObject("extras"));
				}
				host.launch(launch);
				launched = true;
			}
			String action = json.optString("host");
			if (json.has("category") || json.has("ndk"))
				host.send(line);
			else if (action.equals("click"))
				host.click(json.getString("text"));
			else if (action.equals("network"))
				host.setNetwork(json.getString("type"));
			else if (action.equals("broadcast")) {
				Intent intent = new Intent(json.getString("action"));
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
			for (; shown < host.events.size(); shown++)
				System.out.println("  " + host.events.get(shown));
		}
	}

	private static void putExtras(Intent intent, JSONObject extras) {
		if (extras == null)
			return;
		for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
			String key = keys.next();
			intent.putExtra(key, extras.optString(key));
		}
	}
}
