/*
 * One stage report sent to the progress listener: INIT from onPreExecute, then START, CONNECT and
 * RESPONSE, with UPLOAD and DOWNLOAD only from HttpClientTask.
 */
package com.android.net;

public class HttpProgress {
	private HttpStatus status;
	private Object[] extra;

	public enum HttpStatus {
		INIT,
		START,
		CONNECT,
		UPLOAD,
		RESPONSE,
		DOWNLOAD,
		FINISH,
		ERROR
	}

	public HttpStatus getStatus() {
		return status;
	}

	protected HttpProgress setStatus(HttpStatus status) {
		this.status = status;
		return this;
	}

	public Object[] getExtra() {
		return extra;
	}

	protected HttpProgress setExtra(Object... extra) {
		this.extra = extra;
		return this;
	}
}
