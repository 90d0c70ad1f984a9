/* The stand-in servers of the services that can't be had, started once per test JVM on the loopback
 * addresses that stubs/servers/hosts gives their names. */
package com.dorrinex.stubservers;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
	public static final InsightsServer INSIGHTS = new InsightsServer();
	public static final GameServer GAME = new GameServer();
	public static final AdPlatformServer ADS = new AdPlatformServer();
	public static final CrossSellingServer CROSS_SELLING = new CrossSellingServer();
	public static final PaymentServer PAYMENT = new PaymentServer();
	/** Every stand-in server by the name of what it stands in for. */
	public static final Map<String, StubServer> ALL = new LinkedHashMap<String, StubServer>();
	static {
		ALL.put("insights server", INSIGHTS);
		ALL.put("game server", GAME);
		ALL.put("ad platform", ADS);
		ALL.put("cross-selling", CROSS_SELLING);
		ALL.put("payment server", PAYMENT);
	}
	private static boolean started;

	public static synchronized void start() {
		if (started)
			return;
		try {
			INSIGHTS.start(HttpServer.create(StubServer.address("127.0.0.2", 80), 0));
			GAME.start(https("127.0.0.5"));
			ADS.start(HttpServer.create(StubServer.address("127.0.0.3", 80), 0));
			CROSS_SELLING.start(HttpServer.create(StubServer.address("127.0.0.4", 80), 0));
			PAYMENT.start(HttpServer.create(StubServer.address("127.0.0.6", 80), 0));
			PAYMENT.start(https("127.0.0.6"));
		} catch (Exception e) {
			throw new IllegalStateException("Stand-in servers can't listen: " + e, e);
		}
		started = true;
	}

	/** An https server with the certificate the build made for the stand-ins' names. */
	private static HttpsServer https(String ip) throws Exception {
		KeyStore keys = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("stubservers.keystore"))) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(StubServer.address(ip, 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return server;
	}

	/** Each launch of the app starts with servers that have seen nothing. */
	public static void reset() {
		for (StubServer server : ALL.values())
			server.reset();
	}
}
