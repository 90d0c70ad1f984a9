/* The stand-in servers of the services that can't be had, started once per test JVM on the loopback
 * addresses that stubs/servers/hosts gives their names. */
package com.dorrinex.stubservers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServers {
	public static final InsightsServer INSIGHTS = new InsightsServer();
	/** Every stand-in server by the name of what it stands in for. */
	public static final Map<String, StubServer> ALL = new LinkedHashMap<String, StubServer>();
	static {
		ALL.put("insights server", INSIGHTS);
	}
	private static boolean started;

	public static synchronized void start() {
		if (started)
			return;
		try {
			INSIGHTS.start(HttpServer.create(StubServer.address("127.0.0.2", 80), 0));
		} catch (IOException e) {
			throw new IllegalStateException("Stand-in servers can't listen: " + e, e);
		}
		started = true;
	}

	/** Each launch of the app starts with servers that have seen nothing. */
	public static void reset() {
		for (StubServer server : ALL.values())
			server.reset();
	}
}
