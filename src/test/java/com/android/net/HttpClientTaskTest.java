/*
 * Checks HttpClientTask directly against EchoServer, without HttpApp's dialog or toasts. request()
 * clears the shared steps list and gives each task fresh progress and result listeners. It then
 * pumps the main looper until the single result arrives. The tests compare the recorded step
 * sequence, the echoed response and the error kinds.
 */
package com.android.net;

import static org.junit.Assert.assertEquals;

import com.android.net.HttpProgress.HttpStatus;
import com.android.net.HttpResult.HttpError;
import com.android.net.HttpSession.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTaskTest {
	private EchoServer echoServer;
	private final List<HttpStatus> steps = new ArrayList<HttpStatus>();

	@Before
	public void setUp() throws Exception {
		echoServer = new EchoServer();
	}

	@After
	public void tearDown() {
		echoServer.server.stop(0);
	}

	private HttpResult request(HttpSession httpSession) throws InterruptedException {
		// steps is shared by every request in a test, so it is cleared to hold only this request's
		// sequence.
		steps.clear();
		List<HttpResult> results = new ArrayList<HttpResult>();
		HttpClientTask httpClientTask = new HttpClientTask();
		httpClientTask.setOnHttpProgressListener(httpProgress -> steps.add(httpProgress.getStatus()));
		httpClientTask.setOnHttpResultListener(results::add);
		httpClientTask.request(httpSession);
		EchoServer.idleUntil(() -> !results.isEmpty());
		return results.get(0);
	}

	private HttpSession session(String address) {
		HttpSession httpSession = new HttpSession();
		httpSession.setAddress(address);
		httpSession.addParamPair("a", "1");
		return httpSession;
	}

	@Test
	public void postUploadsAndGetDoesNot() throws Exception {
		HttpSession post = session(echoServer.url("/"));
		request(post);
		// A POST with pairs reports UPLOAD between CONNECT and RESPONSE.
		assertEquals(List.of(HttpStatus.INIT, HttpStatus.START, HttpStatus.CONNECT, HttpStatus.UPLOAD, HttpStatus.RESPONSE,
				HttpStatus.DOWNLOAD), steps);
		assertEquals("POST null a=1 null", post.getResponseData());

		HttpSession get = session(echoServer.url("/"));
		get.setHttpMethod(HttpMethod.GET);
		// A custom handler returns the body's byte count; the echo is ASCII, so it equals the
		// string length checked below.
		get.setResponseClientHandler(inputStream -> inputStream.readAllBytes().length);
		request(get);
		// GET sends no body, so there is no UPLOAD step.
		assertEquals(List.of(HttpStatus.INIT, HttpStatus.START, HttpStatus.CONNECT, HttpStatus.RESPONSE, HttpStatus.DOWNLOAD),
				steps);
		assertEquals("GET a=1  null".length(), get.getResponseData());

		HttpSession emptyPost = new HttpSession();
		emptyPost.setAddress(echoServer.url("/"));
		emptyPost.setHttpMethod(HttpMethod.POST);
		request(emptyPost);
		// The same echo HttpApp gives for an empty POST.
		assertEquals("POST null  null", emptyPost.getResponseData());
	}

	@Test
	public void headersGoBothWays() throws Exception {
		HttpSession httpSession = session(echoServer.url("/"));
		Map<String, String> responseHeaders = EchoServer.exchangeHeaders(httpSession);
		request(httpSession);
		// With pairs and no method set this is a POST, and the echo ends with the sent header
		// value 42.
		assertEquals("POST null a=1 42", httpSession.getResponseData());
		// Every value of a repeated header, joined without the list's brackets.
		assertEquals(Set.of("yes", "again"), Set.of(responseHeaders.get("Echo").split(", ")));
	}

	@Test
	public void failuresGiveTheirErrors() throws Exception {
		HttpResult result = request(session(echoServer.url("/404")));
		assertEquals(HttpError.RESPONSE_ERROR, result.getHttpError());
		// The status code is in the first extra, as with HttpApp.
		assertEquals(404, result.getExtra()[0]);

		assertEquals(HttpError.CONNECT_FAILED, request(session(EchoServer.closedUrl())).getHttpError());
	}
}
