/*
 * Checks what the insights server receives over three starts. The first is a launch from a
 * Facebook link carrying a provenance extra. The second is a relaunch from a web link after an
 * install referrer broadcast. The third is a plain launch. events() joins the events arrays of
 * every recorded POST /api request, and the server's record is reset between launches so each
 * string covers one start.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dorrinex.host.Host;
import com.dorrinex.stubservers.StubServers;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Insights and source tracking at each start, as the insights server receives them. */
@RunWith(RobolectricTestRunner.class)
public class InsightsJobTest {
	/** Every event the insights server received, in order. */
	private static String events() throws Exception {
		// Each recorded request is "POST /api " followed by a JSON body. Cutting that prefix off
		// leaves the body, whose events array is appended.
		StringBuilder out = new StringBuilder();
		for (String request : StubServers.INSIGHTS.requests("POST /api"))
			out.append(new JSONObject(request.substring("POST /api ".length())).getJSONArray("events"));
		return out.toString();
	}

	@Test
	public void eachStartTracksConnectionAndSourceAndTheInstallOnce() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("provenance", "utm_source=mail")
				.setData(Uri.parse("fb140://authorize/#target_url=http%3A%2F%2Fapps.facebook.com%2Fg%2F%3Ffb_source%3Dfeed%26ref%3Dinvite"));
		Host host = Host.start(launch);
		String first = events();
		// Event 10000 is cut from its opening brace to the first "}}", which closes its nested ev
		// object. That ev holds the launch source and the device and connection details.
		JSONObject connection = new JSONObject(first.substring(first.indexOf("{\"eid\":10000"), first.indexOf("}}") + 2)).getJSONObject("ev");
		assertEquals("utm_source=mail", connection.getString("source"));
		assertEquals("wifi", connection.getString("connection_type"));
		assertEquals(android.os.Build.MODEL, connection.getString("model"));
		assertTrue(connection.getString("screen_size").matches("\\d+x\\d+"));
		// Event 11000 carries a source rebuilt from the link's target_url: fb_source=feed becomes
		// utm_medium=feed, and ref=invite becomes utm_campaign=invite.
		assertTrue(first.contains("\"eid\":11000,\"ts\":") && first.contains("\"ev\":\"utm_source=facebook&utm_medium=feed&utm_campaign=invite\""));
		// No 15000 event is sent on the first start, since no install referrer has arrived yet.
		assertFalse(first.contains("15000"));

		host.broadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(host.app.getPackageName())
				.putExtra("referrer", "utm_source=partner"));
		StubServers.INSIGHTS.reset();
		host.relaunch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.example/g?utm_source=blog&utm_campaign=x")));
		String second = events();
		assertTrue(second.contains("\"ev\":\"utm_source=blog&utm_campaign=x\""));
		// After the referrer broadcast, the relaunch sends the link's own query as the source,
		// plus a 15000 event carrying the referrer.
		assertTrue(second.contains("\"eid\":15000") && second.contains("\"ev\":\"utm_source=partner\""));

		StubServers.INSIGHTS.reset();
		host.relaunch(new Intent(Intent.ACTION_MAIN));
		String third = events();
		// A plain launch falls back to the icon source. No 15000 event is sent again, even though
		// the referrer is still stored.
		assertTrue(third.contains("\"ev\":\"utm_source=application&utm_medium=icon&utm_campaign=icon\""));
		assertFalse(third.contains("15000"));
		// Over all three starts the install is published to Facebook only once.
		List<String> installs = host.events("Facebook: publishInstall");
		assertEquals(1, installs.size());
	}
}
