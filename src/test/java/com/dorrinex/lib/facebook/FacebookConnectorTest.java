/*
 * Checks the connector's rules, one scenario per test. Requests made before login wait, then fail
 * or run depending on how the login ends. A token lacking a newly required permission is reported
 * invalid. A "pay" dialog is refused, an expired token starts a fresh login, and a login without
 * network replies with a closed session. Each test gets a fresh Host and the heard list, so
 * entries appear in the order the callbacks fired.
 */
package com.dorrinex.lib.facebook;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dorrinex.host.Host;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connector's rules: queueing while logged out, cancel, token checks, dialogs, re-login. */
@RunWith(RobolectricTestRunner.class)
public class FacebookConnectorTest {
	private final Host host = Host.start();
	private final List<String> heard = new ArrayList<String>();

	private IFBRequestCallback request(final String name) {
		return new IFBRequestCallback() {
			public void onSuccess(String response) {
				heard.add(name + " " + response);
			}

			public void onFailure() {
				heard.add(name + " failed");
			}
		};
	}

	private FacebookConnector connector(String... permissions) {
		return new FacebookConnector(host.activity, "42", permissions);
	}

	/**
	 * Starts the login with true and no callback, then answers the two screens the host shows with
	 * one "Log in" click each, as the wrapper test does.
	 */
	private void logIn(FacebookConnector connector) {
		connector.login(true, null);
		host.settle();
		host.click("Log in");
		host.click("Log in");
	}

	@Test
	public void requestsWaitForLoginAndFailWhenItIsCancelled() {
		FacebookConnector connector = connector("email");
		// Both requests are made before any login, so the connector must hold them. The single
		// Cancel click below fails them both, in the order they were made.
		connector.request("POST", "me/feed", new Bundle(), request("post"));
		connector.request("GET", "me", null, request("get"));
		host.settle();
		host.click("Cancel");
		assertEquals("[post failed, get failed]", heard.toString());

		// A new request while logged out starts a new login, and this time the first screen is
		// accepted.
		connector.request("GET", "me", null, request("get"));
		host.settle();
		host.click("Log in");
		host.click("Cancel"); // the publish prompt: queued requests run all the same
		// Index 2 is used because entries 0 and 1 are the failures from the cancelled login above.
		assertEquals("get {\"id\":\"me\"}", heard.get(2));
	}

	@Test
	public void aMissingPermissionLogsOutAndTheTokenIsReportedInvalid() {
		// The first connector logs in with only "email". The second also asks for "user_likes" and
		// calls login(false, null). No click follows, so the result comes from the existing
		// session alone.
		logIn(connector("email"));
		FacebookConnector wider = connector("email", "user_likes");
		wider.login(false, null);
		wider.validateToken(new IFBValidateTokenCallback() {
			public void onValidateTokenDone(boolean done, boolean valid) {
				heard.add(done + " " + valid);
			}
		});
		host.settle();
		// done is true and valid is false: a token exists but lacks a permission the wider
		// connector requires, and the active session ends up closed.
		assertEquals("[true false]", heard.toString());
		assertEquals(false, Session.getActiveSession().isOpened());
	}

	@Test
	public void onlyRequestAndFeedDialogsAreShownAndACancelledLoginCancelsTheDialog() {
		FacebookConnector connector = connector("email");
		IFBDialogCallback callback = new IFBDialogCallback() {
			public void onComplete(Bundle value) {
				heard.add("complete");
			}

			public void onCancel() {
				heard.add("cancel");
			}

			public void onError() {
				heard.add("error");
			}
		};
		connector.dialog("feed", new Bundle(), callback);
		host.settle();
		// Cancelling the login that the dialog started reaches the dialog callback as onCancel.
		host.click("Cancel");
		assertEquals("[cancel]", heard.toString());
		logIn(connector); // the cancelled dialog is not shown after a later login
		// "pay" gets onCancel at once, before any settle. The zero dialog count below shows that
		// neither it nor the cancelled feed dialog was ever displayed.
		connector.dialog("pay", new Bundle(), callback);
		assertEquals("[cancel, cancel]", heard.toString());
		assertEquals(0, host.events("dialog:").size());
	}

	@Test
	public void anExpiredTokenLogsInAgainAndRunsTheRequest() {
		FacebookConnector connector = connector("email");
		logIn(connector);
		// expireToken makes the stored token stale while the session object stays the active one.
		Session.getActiveSession().expireToken();
		connector.request("GET", "me", null, request("get"));
		host.settle();
		// Three screen events are expected: the two answered by logIn plus one for the new login
		// the request started.
		assertEquals(3, host.events("screen:").size());
		host.click("Log in");
		host.click("Log in");
		assertEquals("[get {\"id\":\"me\"}]", heard.toString());
	}

	@Test
	public void loginWithoutNetworkErrs() throws Exception {
		host.setNetwork("none");
		// Sends a loginWithUI message in the facebook category through the host while the network
		// is "none". The loginCallback reply must carry isSessionOpen false.
		host.send("{\"category\":\"facebook\",\"method\":\"loginWithUI\",\"isWithUI\":true}");
		assertEquals(false, host.reply("AFFacebookConnector::loginCallback").getBoolean("isSessionOpen"));
	}
}
