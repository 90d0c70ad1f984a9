/* Base of the stand-in servers (see StubServers): one HTTP server on a loopback address that
 * records each request it gets and answers through the subclass. A test's own call may set the
 * status every answer takes. */
package com.dorrinex.stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StubServer implements HttpHandler {
	/** Each request as "METHOD /path?query body". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** When set (not 0), every answer takes this status. */
	public volatile int status;

	void start(HttpServer server) {
		server.createContext("/", this);
		server.start();
	}

	static InetSocketAddress address(String ip, int port) {
		return new InetSocketAddress(ip, port);
	}

	/** The answer's status and body for one request; the body may be text or bytes. */
	protected abstract Object answer(String method, String path, String query, String body) throws Exception;

	protected String contentType(String path) {
		return "application/json";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
		byte[] out;
		int code = status == 0 ? 200 : status;
		try {
			Object answer = answer(method, path, query, body);
			if (answer == null) {
				code = status == 0 ? 404 : status;
				answer = "";
			}
			out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(path));
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;)
			buffer.write(chunk, 0, n);
		return buffer.toByteArray();
	}

	/** Forgets the requests and the set status, as a new server would. */
	public void reset() {
		requests.clear();
		status = 0;
	}

	/** The requests whose line starts with this prefix. */
	public List<String> requests(String prefix) {
		List<String> out = new ArrayList<String>();
		synchronized (requests) {
			for (String r : requests)
				if (r.startsWith(prefix))
					out.add(r);
		}
		return out;
	}
}
