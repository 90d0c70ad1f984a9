/*
 * Tests the game webservice as a caller sees it. Calls reach the stub server under server function
 * names, and writes made offline are stored in a file and replayed after the next online call.
 * Authentication failures and stale tokens are handled, error code 10 reaches the listener, friend
 * lists come back ranked, and the offline store is capped. Callbacks record "name results", "name
 * failed" or "name no network" into the heard list.
 */
package com.dorrinex.lib.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrinex.host.Host;
import com.dorrinex.stubservers.StubServers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game webservice, as a caller of the library uses it. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexWebserviceTest {
	private final Host host = Host.start();
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * onFBTokenInvalid is recorded so the error-code-10 test can see it.
	 */
	private final DorrinexWebservice ws = new DorrinexWebservice(host.activity, "game42", "secret", new IWSListener() {
		public void onFBTokenInvalid() {
			heard.add("fb token invalid");
		}
	});

	private IWSCallback callback(final String name) {
		return new IWSCallback() {
			public void onSuccess(JSONObject response) {
				// results is what the assertions compare: true for writes and an array for reads.
				heard.add(name + " " + response.opt("results"));
			}

			public void onFailure() {
				heard.add(name + " failed");
			}

			public void onNoNetworkAvailable() {
				heard.add(name + " no network");
			}
		};
	}

	@Test
	public void callsReachTheServerUnderTheirFunctionNames() {
		ws.setScore(1200, callback("setScore"));
		host.settle();
		ws.updateItem("sword", 2, callback("updateItem"));
		host.settle();
		ws.getAll(callback("getAll"));
		host.settle();
		assertEquals("[setScore true, updateItem true, getAll []]", heard.toString());
		assertEquals("[{\"score\":\"1200\"}]", StubServers.GAME.kept("game42", "setScore").toString());
		// updateItem is kept under setItemUpgrade, with its name and value as strings.
		assertEquals("[{\"name\":\"sword\",\"value\":\"2\"}]", StubServers.GAME.kept("game42", "setItemUpgrade").toString());
	}

	@Test
	public void storableCallsMadeOfflineAreReplayedOnceAfterTheNextCall() {
		host.setNetwork("none");
		// Offline, setScore, setLocale and getUser all get onNoNetworkAvailable. The later
		// assertions show that only the writes, sendNotification and setLifeRequest are replayed.
		ws.setScore(10, callback("setScore"));
		ws.setLocale("fr_FR", callback("setLocale"));
		ws.getUser(callback("getUser"));
		// These two calls pass null callbacks, so nothing is recorded for them.
		ws.sendNotification(7, "Zo\u00e9", null); // a value out of ASCII, and an empty one
		ws.setLifeRequest("", null);
		host.settle();
		assertEquals("[setScore no network, setLocale no network, getUser no network]", heard.toString());
		host.setNetwork("wifi");
		// This first online call is what triggers the replay of the stored calls.
		ws.getItems(callback("getItems"));
		host.settle();
		assertEquals("[{\"score\":\"10\"}]", StubServers.GAME.kept("game42", "setScore").toString());
		assertEquals("[{\"locale\":\"fr_FR\"}]", StubServers.GAME.kept("game42", "setLocale").toString());
		assertEquals("[{\"fbuid\":\"\"}]", StubServers.GAME.kept("game42", "setLifeRequest").toString());
		// The message is form-encoded as one byte per character, so é becomes %E9.
		assertEquals(1, StubServers.GAME.requests("POST /framework-v2/mobile/call/ auid=7&message=Zo%E9&").size());
		// getUser, a read, is never replayed.
		assertEquals(0, StubServers.GAME.requests("POST /framework-v2/mobile/call/ appid=game42&token=").stream()
				.filter(r -> r.contains("method=getUser")).count());
		ws.getAll(callback("getAll"));
		host.settle();
		// A later call does not replay again, so setScore is still kept only once.
		assertEquals(1, StubServers.GAME.kept("game42", "setScore").size());
	}

	@Test
	public void everyCallQueuedWhileAuthenticationFailsIsTold() {
		// An empty third argument makes authentication fail. Four auth requests are made, and both
		// queued calls get onNoNetworkAvailable.
		DorrinexWebservice refused = new DorrinexWebservice(host.activity, "game42", "", null);
		refused.setScore(3, callback("first"));
		refused.getUser(callback("second"));
		host.settle();
		assertEquals(4, StubServers.GAME.requests("POST /framework-v2/mobile/auth/").size());
		assertEquals("[first no network, second no network]", heard.toString());
	}

	@Test
	public void aStaleTokenAuthenticatesAgainAndCode10TellsTheListener() {
		ws.getUser(callback("first"));
		host.settle();
		StubServers.GAME.expireTokens();
		ws.setScore(5, callback("after expiry"));
		host.settle();
		// The expired token costs one more authentication, after which the call succeeds.
		assertEquals(2, StubServers.GAME.requests("POST /framework-v2/mobile/auth/").size());
		assertEquals("[first [], after expiry true]", heard.toString());

		StubServers.GAME.errorCode = 10;
		// Error code 10 reaches the IWSListener, and the setFBToken callback itself records
		// nothing, so there are three entries.
		ws.setFBToken("fbtoken", callback("setFBToken"));
		host.settle();
		assertEquals("fb token invalid", heard.get(2));
		assertEquals(3, heard.size());

		StubServers.GAME.errorCode = 0;
		StubServers.GAME.status = 500;
		ws.getUser(callback("failing"));
		host.settle();
		// A 500 status ends in onFailure.
		assertEquals("failing failed", heard.get(3));
	}

	@Test
	public void friendsWithAScoreAreRankedAndTheOthersKeptApart() throws Exception {
		// Friends with a non-null bestScoreWeek are ranked highest first: 30, 20, 10. Those
		// without one, or with null, go to "others" in input order.
		StubServers.GAME.friends = new JSONArray("[{\"uid\":1,\"bestScoreWeek\":10},{\"uid\":2},{\"uid\":3,\"bestScoreWeek\":30},{\"uid\":4,\"bestScoreWeek\":20},{\"uid\":5,\"bestScoreWeek\":null}]");
		ws.getFriendsRank(callback("rank"));
		host.settle();
		ws.getFriends(callback("friends"));
		host.settle();
		// Rank and friends, called in either order and twice each, give the same object every
		// time.
		ws.getFriendsRank(callback("rank again"));
		host.settle();
		ws.getFriends(callback("friends again"));
		host.settle();
		String ranked = "{\"friends\":[{\"uid\":3,\"bestScoreWeek\":30},{\"uid\":4,\"bestScoreWeek\":20},{\"uid\":1,\"bestScoreWeek\":10}],\"others\":[{\"uid\":2},{\"uid\":5,\"bestScoreWeek\":null}]}";
		assertEquals("[rank " + ranked + ", friends " + ranked + ", rank again " + ranked + ", friends again " + ranked + "]", heard.toString());
	}

	@Test
	public void theStorageKeepsAtMostItsLimit() throws Exception {
		// Prefills the storage file with 1000 lines, one stored call per line in the form
		// name|[params].
		FileOutputStream out = host.activity.openFileOutput("ws_storagegame42", 0);
		for (int i = 0; i < 1000; i++)
			out.write(("setScore|[score=" + i + "]\n").getBytes());
		out.close();
		host.setNetwork("none");
		// One more offline write goes past the limit. The oldest line, score=0, is dropped and the
		// new one appended, leaving 1000 lines.
		ws.setScore(1000, null);
		host.settle();
		String[] lines = new String(java.nio.file.Files.readAllBytes(host.activity.getFileStreamPath("ws_storagegame42").toPath())).split("\n");
		assertEquals(1000, lines.length);
		assertEquals("setScore|[score=1]", lines[0]);
		assertTrue(lines[999].equals("setScore|[score=1000]"));
	}
}
