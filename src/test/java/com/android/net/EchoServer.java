/*
 * Provides a test HTTP server and helpers shared by the request tests. The constructor binds port
 * 0 on loopback so the system picks a free port. One handler answers every path by echoing method,
 * raw query, body and X-Test header, separated by spaces, so tests compare a single string. The
 * helpers build URLs and an unreachable URL, add a header listener that sends X-Test and collects
 * response headers, and pump Robolectric's main looper until a condition holds.
 */
package com.android.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * A server on 127.0.0.1 at a free port that answers "method query body X-Test" with two Echo
 * headers; /404 answers 404 and /slow answers after a second.
 */
final class EchoServer {
	final HttpServer server;
	/**
	 * Counted down when /slow arrives, before its one-second delay, so a test knows the request is
	 * in flight.
	 */
	final CountDownLatch slowReceived = new CountDownLatch(1);

	EchoServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/slow")) {
				slowReceived.countDown();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// A missing query or X-Test header prints null, and an empty body leaves two adjacent
			// spaces; for example, a GET with a=1 gives "GET a=1  null".
			String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), UTF_8) + " "
					+ exchange.getRequestHeaders().getFirst("X-Test");
			byte[] body = echo.getBytes(UTF_8);
			exchange.getResponseHeaders().add("Echo", "yes");
			exchange.getResponseHeaders().add("Echo", "again");
			// The length is the byte count, not the char count, so non-ASCII echoes are framed
			// correctly.
			exchange.sendResponseHeaders(path.equals("/404") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** An address on a port that was free a moment ago, so nothing listens there. */
	static String closedUrl() throws IOException {
		// Closing the socket on leaving frees the port, so a connect there is refused unless
		// another process takes it meanwhile.
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
	}

	/** Sends X-Test: 42 with the session; the map gets the response headers. */
	static Map<String, String> exchangeHeaders(HttpSession httpSession) {
		Map<String, String> responseHeaders = new HashMap<String, String>();
		// The returned map stays empty until the response headers arrive.
		httpSession.setOnHttpHeaderListener(new OnHttpHeaderListener() {
			@Override
			public Map<String, String> onHttpHeaderRequest() {
				return Map.of("X-Test", "42");
			}

			@Override
			public void onHttpHeaderResponse(Map<String, String> headers) {
				responseHeaders.putAll(headers);
			}
		});
		return responseHeaders;
	}

	/** Runs the main looper until done holds, for ten seconds at the most. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// Checked before each round, so a condition that never holds fails the test after ten
			// seconds instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idle runs what background threads posted to the main looper, which is where the
			// listeners are called.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
