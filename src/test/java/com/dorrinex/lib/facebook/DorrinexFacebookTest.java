/*
 * Drives the Facebook wrapper end to end the way an app would. One login callback object records
 * every outcome into a shared list, then a graph request, a feed dialog and a logout run in turn.
 * Each step that opens a screen or posts work is followed by host.settle(), so pending UI and
 * callbacks run before the next click. The final assertion checks both which callbacks fired and
 * their order.
 */
package com.dorrinex.lib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dorrinex.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's Facebook wrapper, as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class DorrinexFacebookTest {
	@Test
	public void loginRequestDialogAndLogoutGoThroughTheConnector() {
		Host host = Host.start();
		final List<String> heard = new ArrayList<String>();
		DorrinexFacebook facebook = new DorrinexFacebook(host.activity, "42", new String[] { "email" });
		facebook.login(new IFBAuthenticationCallback() {
			public void onLoginSuccess() { heard.add("login"); }
			public void onLoginCancel() { heard.add("login cancel"); }
			public void onLoginError() { heard.add("login error"); }
			public void onPublishPermissionGranted() { heard.add("publish"); }
			public void onPublishPermissionCancel() { heard.add("publish cancel"); }
			public void onPublishPermissionError() { heard.add("publish error"); }
			public void onLogoutSuccess() { heard.add("logout"); }
			public void onLogoutError() { heard.add("logout error"); }
		});
		host.settle();
		// Two clicks are needed after login. The expected list has "publish" right after "login",
		// so the second "Log in" click is what leads to onPublishPermissionGranted.
		host.click("Log in");
		host.click("Log in");
		assertTrue(facebook.isSessionValid());
		assertTrue(facebook.getAccessToken().length() > 0);
		facebook.request("POST", "me/scores", new Bundle(), new IFBRequestCallback() {
			// Only whether the body starts with {"id": is recorded, so the expected entry is
			// "request true" rather than the whole response.
			public void onSuccess(String response) { heard.add("request " + response.startsWith("{\"id\":")); }
			public void onFailure() { heard.add("request failed"); }
		});
		host.settle();
		facebook.dialog("feed", new Bundle(), new IFBDialogCallback() {
			// A true here means the completed dialog handed back a post_id value.
			public void onComplete(Bundle value) { heard.add("dialog " + (value.getString("post_id") != null)); }
			public void onCancel() { heard.add("dialog cancel"); }
			public void onError() { heard.add("dialog error"); }
		});
		host.settle();
		host.click("Send");
		facebook.logout();
		host.settle();
		// onDestroy runs after the logout has settled and before the assertion, so anything it
		// reported would show up as an extra entry and fail the test.
		facebook.onDestroy();
		assertEquals("[login, publish, request true, dialog true, logout]", heard.toString());
	}
}
