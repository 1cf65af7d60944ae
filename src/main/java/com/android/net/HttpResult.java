/*
 * Outcome of one request handed to the result listener; on success the session's responseData
 * holds the parsed body.
 */
package com.android.net;

public class HttpResult {
	private HttpSession httpSession;
	/**
	 * Starts true, and only setHttpError clears it.
	 */
	private boolean isSucceed = true;
	private HttpError httpError;
	private Object[] extra;

	public enum HttpError {
		CANCEL,
		CONNECT_FAILED,
		CONNECT_TIME_OUT,
		RESPONSE_ERROR,
		ERROR,
		OUT_OF_MEMORY
	}

	public HttpResult(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public boolean isSucceed() {
		return isSucceed;
	}

	public HttpError getHttpError() {
		return httpError;
	}

	protected HttpResult setHttpError(HttpError httpError) {
		isSucceed = false;
		this.httpError = httpError;
		return this;
	}

	public Object[] getExtra() {
		return extra;
	}

	/**
	 * For RESPONSE_ERROR the tasks store the HTTP status here, such as 404.
	 */
	protected HttpResult setExtra(Object... extra) {
		this.extra = extra;
		return this;
	}
}
