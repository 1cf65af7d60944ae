/*
 * Reads an HTTP response entity into a String for HttpAndroidTask.
 */
package com.android.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * The default ResponseHandler of HttpAndroidTask: the response entity as UTF-8 text.
 */
public class ResponseHandlerString implements ResponseHandler<String> {
	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		// UTF-8 is only the fallback: EntityUtils uses the charset from the entity's Content-Type
		// when it names one.
		return EntityUtils.toString(response.getEntity(), "utf-8");
	}
}
