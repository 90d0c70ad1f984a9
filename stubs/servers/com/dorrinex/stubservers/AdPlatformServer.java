/* Stand-in for the ad platform (http://adserver.ads-platform.example/). mobileadservice answers the
 * ad of a slot by the slot's name: "banner..." an image banner, "text..." a text banner, "inter..." a
 * full-screen interstitial, any other slot no ad ({}); its /click records the click.
 * mobilecsadservice/index.json answers the cross-selling list, clic.json records its clicks. The
 * images, the impression pixel (/pixel) and the click count (/count) are served and recorded here
 * too. adserver/trackingadservice/convert answers the install origin known for the posted device
 * ids, "organic" when none is known. */
package com.dorrinex.stubservers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPlatformServer extends StubServer {
	static final String BASE = "http://adserver.ads-platform.example";
	/** Install origins by device id (did, odin or openudid): provenance, type, value. */
	private final Map<String, JSONObject> origins = new HashMap<String, JSONObject>();
	/** Seconds after which a banner asks to be refreshed ("0": never). */
	public volatile String refresh = "30";
	/** When set, the type every banner answer takes, known to the app or not. */
	public volatile String bannerType;
	/** Seconds before an interstitial's close button shows, and before it closes by itself. */
	public volatile String minTime = "2", maxTime = "10";

	/** Records where the device with this id came from. */
	public synchronized void setOrigin(String deviceId, JSONObject origin) {
		origins.put(deviceId, origin);
	}

	@Override
	public synchronized void reset() {
		super.reset();
		origins.clear();
		refresh = "30";
		bannerType = null;
		minTime = "2";
		maxTime = "10";
	}

	@Override
	protected String contentType(String path) {
		return path.endsWith(".png") || path.equals("/pixel") ? "image/png" : "application/json";
	}

	private static JSONObject ad(String type, String cid) throws Exception {
		return new JSONObject().put("type", type).put("cid", cid).put("url", "http://play.example/" + cid)
				.put("pixel", BASE + "/pixel?cid=" + cid).put("clickcount", BASE + "/count?cid=" + cid)
				.put("bgcolor", "null").put("textcolor", "null").put("text", "null");
	}

	@Override
	protected synchronized Object answer(String method, String path, String query, String body) throws Exception {
		Map<String, String> form = GameServer.form(body);
		String slot = form.get("slotId") == null ? "" : form.get("slotId");
		if (path.equals("/mobileadservice")) {
			if (slot.startsWith("banner"))
				return ad(bannerType == null ? "banner" : bannerType, "b-" + slot).put("image", BASE + "/img/banner.png").put("refresh", refresh);
			if (slot.startsWith("text"))
				return ad("text", "t-" + slot).put("image", BASE + "/img/icon.png").put("bgcolor", "1E3C78")
						.put("textcolor", "FFFFFF").put("text", "Play Space Cat now!").put("refresh", refresh);
			if (slot.startsWith("inter"))
				return ad("interstitial", "i-" + slot).put("image", BASE + "/img/interstitial.png").put("minTime", minTime)
						.put("maxTime", maxTime);
			return "{}";
		}
		if (path.equals("/mobileadservice/click") || path.equals("/mobilecsadservice/clic.json"))
			return "{}";
		if (path.equals("/mobilecsadservice/index.json")) {
			JSONArray list = new JSONArray();
			for (String game : new String[] { "spacecat", "moonrider" })
				list.put(new JSONObject().put("cid", "cs-" + game).put("title", game)
						.put("image", BASE + "/img/" + game + ".png").put("url", "http://play.example/" + game));
			return list;
		}
		if (path.equals("/pixel") || path.equals("/count"))
			return Png.solid(1, 1, 0xffffff);
		if (path.equals("/img/interstitial.png"))
			return Png.solid(160, 240, 0x2e7d32);
		if (path.startsWith("/img/") && path.endsWith(".png"))
			return Png.solid(64, 32, path.contains("banner") ? 0x1565c0 : 0xef6c00);
		if (path.equals("/adserver/trackingadservice/convert")) {
			for (String key : new String[] { "did", "odin", "openudid" })
				if (origins.containsKey(form.get(key)))
					return origins.get(form.get(key));
			return new JSONObject().put("provenance", "organic");
		}
		return null;
	}
}
