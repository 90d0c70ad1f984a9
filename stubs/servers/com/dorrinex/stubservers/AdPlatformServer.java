/* Stand-in for the ad platform (http://adserver.ads-platform.example/): its origin tracking
 * service (adserver/trackingadservice/convert), which answers the install origin known for the
 * posted device ids, "organic" when none is known. */
package com.dorrinex.stubservers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdPlatformServer extends StubServer {
	/** Install origins by device id (did, odin or openudid): provenance, type, value. */
	private final Map<String, JSONObject> origins = new HashMap<String, JSONObject>();

	/** Records where the device with this id came from. */
	public synchronized void setOrigin(String deviceId, JSONObject origin) {
		origins.put(deviceId, origin);
	}

	@Override
	public synchronized void reset() {
		super.reset();
		origins.clear();
	}

	@Override
	protected synchronized Object answer(String method, String path, String query, String body) throws Exception {
		Map<String, String> form = GameServer.form(body);
		if (path.equals("/adserver/trackingadservice/convert")) {
			for (String key : new String[] { "did", "odin", "openudid" })
				if (origins.containsKey(form.get(key)))
					return origins.get(form.get(key));
			return new JSONObject().put("provenance", "organic");
		}
		return null;
	}
}
