/*
 * Runs one Facebook session from login to logout on a single Host, where each step relies on what
 * the one before left behind. The token returned at login is compared with the token validation
 * reports, and after logout validation is no longer done. Login shows two screens, first for the
 * read permissions and then for publish_actions, and each must be clicked through.
 */
package com.dorrinex.spacedogrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrinex.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook from the native side: login with the publish prompt, token check, share, request, invite, logout. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobTest {
	@Test
	public void loginThenShareRequestInviteAndLogout() throws Exception {
		Host host = Host.start();
		host.send("{\"category\":\"facebook\",\"method\":\"loginWithUI\",\"isWithUI\":true}");
		// The first screen asks for the read permissions. Only after its Log in does the second
		// screen ask for publish_actions.
		assertTrue(host.events("screen:").get(0).contains("user_birthday,email,user_about_me"));
		host.click("Log in");
		assertTrue(host.events("screen:").get(1).contains("publish_actions"));
		host.click("Log in");
		JSONObject login = host.reply("AFFacebookConnector::loginCallback");
		assertTrue(login.getBoolean("isSessionOpen"));
		String token = login.getString("accessToken");

		host.send("{\"category\":\"facebook\",\"method\":\"validateToken\"}");
		JSONObject valid = host.reply("AFFacebookConnector::validateTokenCallback");
		assertTrue(valid.getBoolean("isValidationDone") && valid.getBoolean("isValid"));
		// Validation must report the same token that login returned.
		assertEquals(token, valid.getString("accessToken"));

		host.send("{\"category\":\"facebook\",\"method\":\"share\",\"link\":\"http://example.com\"}");
		assertEquals("http://example.com", host.reply("AFFacebookConnector::shareCallback").getString("link"));
		host.send("{\"category\":\"facebook\",\"method\":\"request\",\"graphPath\":\"me\",\"httpMethod\":\"GET\"}");
		// A Graph request for "me" returns its result as a JSON string, not as a nested object.
		assertEquals("{\"id\":\"me\"}", host.reply("AFFacebookConnector::requestCallback").getString("result"));

		host.send("{\"category\":\"facebook\",\"method\":\"invite\",\"title\":\"Play\",\"message\":\"Join\",\"to\":\"123\"}");
		host.click("Send");
		assertTrue(host.reply("AFFacebookConnector::inviteCallback").getBoolean("success"));

		host.send("{\"category\":\"facebook\",\"method\":\"logout\"}");
		// A single logout command is expected to leave two logoutCallback replies in the record.
		assertEquals(2, host.replies("AFFacebookConnector::logoutCallback").size());
		host.send("{\"category\":\"facebook\",\"method\":\"validateToken\"}");
		// Once logged out, validation replies with isValidationDone false.
		assertEquals(false, host.reply("AFFacebookConnector::validateTokenCallback").getBoolean("isValidationDone"));
	}
}
