/*
 * Plain JUnit checks on HttpSession that need no looper. Pairs with a null name or value are
 * dropped, and defaultHttpMethod picks POST only when pairs exist and no method was set. Equality
 * rests on the session id alone.
 */
package com.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.net.HttpSession.HttpMethod;

import org.junit.Test;

public class HttpSessionTest {
	@Test
	public void defaultMethodFollowsPairsAndKeepsAMethodSet() {
		HttpSession none = new HttpSession();
		none.addParamPair(null, "1");
		none.addParamPair("a", null);
		// Both pairs were dropped, and the list is null rather than empty.
		assertNull(none.getParamPairList());
		none.defaultHttpMethod();
		assertEquals(HttpMethod.GET, none.getHttpMethod());

		HttpSession pairs = new HttpSession();
		pairs.addParamPair("a", "1");
		pairs.defaultHttpMethod();
		assertEquals(HttpMethod.POST, pairs.getHttpMethod());

		HttpSession set = new HttpSession();
		set.addParamPair("a", "1");
		set.setHttpMethod(HttpMethod.GET);
		set.defaultHttpMethod();
		assertEquals(HttpMethod.GET, set.getHttpMethod());
	}

	@Test
	public void equalsBySessionIdOnly() {
		HttpSession httpSession = new HttpSession();
		HttpSession same = new HttpSession();
		same.setAddress(httpSession.getAddress());
		assertEquals(httpSession, httpSession);
		// Same address but a different session, so not equal.
		assertFalse(httpSession.equals(same));
		assertFalse(httpSession.equals(null));
	}
}
