/*
 * Parses HttpClientTask's response body; HttpClientTaskTest plugs in one that returns the byte
 * count instead.
 */
package com.android.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the response body stream of HttpClientTask into the session's response data.
 */
public interface ResponseClientHandler<T> {

	public T handlerResponse(InputStream inputStream) throws IOException;

}
