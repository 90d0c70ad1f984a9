/*
 * Tests the insights tracker: how an event's value is serialised, and how events the server
 * refuses are kept in a local database and resent. The stub server's status and the static storage
 * limit are shared, so the @After method sets both back. sent() counts occurrences of an event id
 * across every POST /api body, and stored() counts rows in the events table.
 */
package com.dorrinex.lib.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.dorrinex.host.Host;
import com.dorrinex.stubservers.StubServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracker's rules: event forms, keeping unsent events and sending them again. */
@RunWith(RobolectricTestRunner.class)
public class InsightsTrackerTest {
	private final Host host = Host.start();

	@After
	public void serverAnswers() {
		StubServers.INSIGHTS.status = 0;
		InsightsTracker.INSIGHTS_MAX_STORED_EVENTS = 10000;
	}

	private int sent(String eid) {
		host.settle();
		int count = 0;
		// Splitting on "eid":<id>, gives one more piece than there are matches, so one is
		// subtracted. For example, a body with two matches splits into three pieces and counts 2.
		for (String request : StubServers.INSIGHTS.requests("POST /api"))
			count += request.split("\"eid\":" + eid + ",").length - 1;
		return count;
	}

	private long stored() {
		host.settle();
		// Opens the store by name "insights140", version 1, and reads the row count of its events
		// table directly.
		return DatabaseUtils.queryNumEntries(new InsightsStorage(host.activity, "insights140", null, 1).getReadableDatabase(), "events");
	}

	@Test
	public void aSingleValueIsSentAloneAndSeveralAsAnObject() {
		DorrinexInsightManager.trackToken("abc");
		// trackToken sends a single value, which appears bare as "ev":"abc". trackPayment sends
		// several, which appear as one JSON object under "ev".
		DorrinexInsightManager.trackPayment(1, 2.5f, 2f, "USD");
		host.settle();
		String all = StubServers.INSIGHTS.requests.toString();
		assertTrue(all, all.contains("{\"eid\":130000,\"ts\":") && all.contains("\"ev\":\"abc\""));
		assertTrue(all, all.contains("\"ev\":{\"amount\":2.5,\"amount_euro\":2,\"currency\":\"USD\"}"));
	}

	@Test
	public void unsentEventsAreKeptAndSentAgainAtMostThreeTimes() {
		StubServers.INSIGHTS.status = 500;
		DorrinexInsightManager.trackToken("lost");
		// With status 500 the first send fails and the event is kept, giving one send and one
		// stored row.
		assertEquals(1, sent("130000"));
		assertEquals(1, stored());
		// Four check() rounds give only three more sends, for 4 in total. After that the row is
		// gone, so an event is retried at most three times.
		for (int i = 0; i < 4; i++) {
			InsightsTracker.check();
			host.settle();
		}
		assertEquals(4, sent("130000"));
		assertEquals(0, stored());

		// Once the server answers again, a kept event goes out after the next live send.
		DorrinexInsightManager.trackToken("kept");
		// The server still answers 500 here, so "kept" is stored rather than sent.
		assertEquals(1, stored());
		StubServers.INSIGHTS.status = 0;
		DorrinexInsightManager.trackLevelUp(3);
		// The level-up event is sent live once the status is 0. The kept event follows in a later
		// request, which is why it is found in the last one.
		assertEquals(1, sent("60003"));
		assertTrue(StubServers.INSIGHTS.requests.get(StubServers.INSIGHTS.requests.size() - 1).contains("\"ev\":\"kept\""));
		assertEquals(0, stored());
	}

	@Test
	public void theStoreKeepsAtMostTheLimit() {
		// With the limit at 3, five failing events leave only three rows.
		InsightsTracker.INSIGHTS_MAX_STORED_EVENTS = 3;
		StubServers.INSIGHTS.status = 500;
		for (int i = 0; i < 5; i++) {
			DorrinexInsightManager.trackLevelUp(i);
			host.settle();
		}
		assertEquals(3, stored());
	}
}
