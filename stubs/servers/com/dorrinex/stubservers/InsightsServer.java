/* Stand-in for the insights server (http://api.tracker.example/api): records each POSTed batch of
 * events and answers 200, or the status a test's own call sets. */
package com.dorrinex.stubservers;

public class InsightsServer extends StubServer {
	@Override
	protected Object answer(String method, String path, String query, String body) {
		return path.equals("/api") && method.equals("POST") ? "{\"status\":\"ok\"}" : null;
	}
}
