/*
 * Checks HttpApp against EchoServer: how pairs travel for GET and POST, the header exchange, the
 * error kind and toast text of each failure, and that cancelling the progress dialog drops the
 * result. Each test uses a fresh server and an HttpApp on a Robolectric activity, collecting
 * results through the listener. request() records the result count first, so it returns only the
 * new result, and it checks that the dialog shows during the request and is closed after.
 */
package com.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.android.net.HttpResult.HttpError;
import com.android.net.HttpSession.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpAppTest {
	private EchoServer echoServer;
	private HttpApp httpApp;
	private final List<HttpResult> results = new ArrayList<HttpResult>();

	@Before
	public void setUp() throws Exception {
		echoServer = new EchoServer();
		httpApp = new HttpApp(Robolectric.buildActivity(Activity.class).setup().get());
		// Results arrive one at a time on the main looper, so the index saved before a request
		// finds its result.
		httpApp.setOnHttpResultListener(results::add);
	}

	@After
	public void tearDown() {
		echoServer.server.stop(0);
	}

	private HttpResult request(HttpSession httpSession) throws InterruptedException {
		int count = results.size();
		httpApp.request(httpSession);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		EchoServer.idleUntil(() -> results.size() > count);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return results.get(count);
	}

	private HttpSession session(String address) {
		HttpSession httpSession = new HttpSession();
		httpSession.setAddress(address);
		httpSession.addParamPair("a", "1");
		// The space is form-encoded as "+", which the echo shows as "b=x+y".
		httpSession.addParamPair("b", "x y");
		return httpSession;
	}

	@Test
	public void getPutsPairsInQueryAndPostInBody() throws Exception {
		HttpSession get = session(echoServer.url("/"));
		get.setHttpMethod(HttpMethod.GET);
		assertTrue(request(get).isSucceed());
		// GET puts the pairs in the query and sends no body, hence the two spaces before null.
		assertEquals("GET a=1&b=x+y  null", get.getResponseData());

		HttpSession post = session(echoServer.url("/"));
		// No method is set, and with pairs present the session defaults to POST, so the pairs go
		// in the body and the query is null.
		assertTrue(request(post).isSucceed());
		assertEquals("POST null a=1&b=x+y null", post.getResponseData());

		HttpSession emptyPost = new HttpSession();
		emptyPost.setAddress(echoServer.url("/"));
		emptyPost.setHttpMethod(HttpMethod.POST);
		assertTrue(request(emptyPost).isSucceed());
		// A POST with no pairs still succeeds, with an empty body.
		assertEquals("POST null  null", emptyPost.getResponseData());
	}

	@Test
	public void failuresGiveErrorAndToast() throws Exception {
		HttpResult result = request(session(echoServer.url("/404")));
		assertEquals(HttpError.RESPONSE_ERROR, result.getHttpError());
		// The HTTP status comes back as the first extra.
		assertEquals(404, result.getExtra()[0]);
		assertEquals("The server answered with an error: 404", ShadowToast.getTextOfLatestToast());

		assertEquals(HttpError.CONNECT_FAILED, request(session(EchoServer.closedUrl())).getHttpError());
		assertEquals("Could not connect to the server", ShadowToast.getTextOfLatestToast());

		// An empty address is neither a refused connection nor an error status, so it gets the
		// general ERROR kind.
		assertEquals(HttpError.ERROR, request(session("")).getHttpError());
		assertEquals("The request failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headersGoBothWays() throws Exception {
		HttpSession httpSession = session(echoServer.url("/"));
		Map<String, String> responseHeaders = EchoServer.exchangeHeaders(httpSession);
		assertTrue(request(httpSession).isSucceed());
		// The echo ends with the X-Test value 42 that exchangeHeaders sends.
		assertTrue(((String) httpSession.getResponseData()).endsWith(" 42"));
		// The last value of a repeated header is kept.
		assertEquals("again", responseHeaders.get("Echo"));
	}

	@Test
	public void cancellingTheDialogCancelsTheTask() throws Exception {
		httpApp.request(session(echoServer.url("/slow")));
		// Waits until the server holds the request, so the cancel hits a task that is mid-request
		// rather than one not yet started.
		assertTrue(echoServer.slowReceived.await(5, TimeUnit.SECONDS));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.cancel();
		// The server answers a second after it received the request.
		long end = System.currentTimeMillis() + 2000;
		// Pumps the looper past the server's answer, so any result or toast the task still
		// delivered would show up below.
		EchoServer.idleUntil(() -> System.currentTimeMillis() > end);
		assertTrue(results.isEmpty());
		// No toast either, so a cancel is not reported as a failure.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(dialog.isShowing());
	}
}
