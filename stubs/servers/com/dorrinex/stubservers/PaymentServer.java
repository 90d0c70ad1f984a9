/* Stand-in for the SMS payment server (api.centili.com, http and https): catalog/<apiKey> lists the
 * service's products (a default pair unless a test's own call sets them); transaction/<id> answers
 * a transaction's state: pending at the first look, then failed, as nothing is paid, unless a
 * test's own call says the payments go through. */
package com.dorrinex.stubservers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentServer extends StubServer {
	private final Map<String, JSONObject> catalogs = new HashMap<String, JSONObject>();
	private final Set<String> seen = new HashSet<String>();
	/** Whether the transactions are paid. */
	public volatile boolean paid;

	/** The products the service with this api key sells. */
	public synchronized void setCatalog(String apiKey, JSONObject catalog) {
		catalogs.put(apiKey, catalog);
	}

	@Override
	public synchronized void reset() {
		super.reset();
		catalogs.clear();
		seen.clear();
		paid = false;
	}

	public static JSONObject product(String name, int amount, double price, String number) throws Exception {
		return new JSONObject().put("name", name).put("itemName", "coins").put("itemAmount", amount).put("price", price)
				.put("currency", "EUR").put("paymentType", "mobile").put("number", number).put("smsPrefix", "DOG");
	}

	@Override
	protected synchronized Object answer(String method, String path, String query, String body) throws Exception {
		String base = "/api/payment/1_2/";
		if (path.startsWith(base + "catalog/")) {
			String key = path.substring((base + "catalog/").length());
			if (catalogs.containsKey(key))
				return catalogs.get(key);
			return new JSONObject().put("primary", new JSONArray().put(product("100 coins", 100, 1.99, "84444"))
					.put(product("500 coins", 500, 4.99, "84445")));
		}
		if (path.startsWith(base + "transaction/")) {
			String id = path.substring((base + "transaction/").length());
			String status = seen.add(id) ? "PENDING" : paid ? "COMPLETED" : "FAILED";
			return new JSONObject().put("status", status).put("transactionId", id);
		}
		return null;
	}
}
