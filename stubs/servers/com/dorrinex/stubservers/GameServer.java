/* Stand-in for the game webservice (https://game.webservice.example/framework-v2/mobile/).
 * auth/ gives a token to an application that names its appid and key; call/ takes a known token
 * (any other answers error code 9), keeps what each set* or other writing function sends for the
 * application, and answers each get* function from what the matching set* kept, in the server's
 * reply form (method, status, type, results). getFriends answers the player's friends, server data
 * a test's own call sets. A test's own call may also make every call answer an error code (10: the
 * Facebook token is no longer valid) or a failure status. */
package com.dorrinex.stubservers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer extends StubServer {
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> kept = new HashMap<String, List<JSONObject>>();
	/** The player's friends, as getFriends answers them. */
	public volatile JSONArray friends = new JSONArray();
	/** When set (not 0), every call answers this error code. */
	public volatile int errorCode;

	/** The server forgets the tokens it gave, as when they time out. */
	public synchronized void expireTokens() {
		tokens.clear();
	}

	@Override
	public synchronized void reset() {
		super.reset();
		tokens.clear();
		kept.clear();
		friends = new JSONArray();
		errorCode = 0;
	}

	/** What the application's calls of this function sent, oldest first. */
	public synchronized List<JSONObject> kept(String appid, String function) {
		List<JSONObject> list = kept.get(appid + "/" + function);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String pair : body.split("&"))
			if (pair.contains("="))
				out.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
						URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return out;
	}

	@Override
	protected synchronized Object answer(String method, String path, String query, String body) throws Exception {
		Map<String, String> form = form(body);
		String appid = form.get("appid");
		if (path.equals("/framework-v2/mobile/auth/")) {
			if (appid == null || appid.isEmpty() || form.get("key") == null || form.get("key").isEmpty())
				return new JSONObject().put("error", "Unknown application").put("code", 1);
			String token = UUID.randomUUID().toString();
			tokens.put(token, appid);
			return new JSONObject().put("token", token);
		}
		if (!path.equals("/framework-v2/mobile/call/"))
			return null;
		if (!appid.equals(tokens.get(form.get("token"))))
			return new JSONObject().put("error", "Invalid token").put("code", 9);
		if (errorCode != 0)
			return new JSONObject().put("error", "Call refused").put("code", errorCode);
		String function = form.remove("method");
		form.remove("appid");
		form.remove("token");
		Object results;
		if (function.equals("getFriends"))
			results = friends;
		else if (function.startsWith("get"))
			results = new JSONArray(kept(appid, "set" + function.substring(3)));
		else {
			List<JSONObject> list = kept.get(appid + "/" + function);
			if (list == null)
				kept.put(appid + "/" + function, list = new ArrayList<JSONObject>());
			list.add(new JSONObject(form));
			results = true;
		}
		return new JSONObject().put("method", function).put("status", "OK").put("type", "call").put("results", results);
	}
}
