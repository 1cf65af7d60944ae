/*
 * Does the same request flow as HttpAndroidTask over HttpURLConnection, writing the POST body and
 * reading the response stream itself. Progress goes START, CONNECT, UPLOAD (POST only), RESPONSE,
 * DOWNLOAD, with a cancellation check after each. The body stream goes to the session's
 * ResponseClientHandler, whose result is stored on the session. The connection is disconnected in
 * the finally block on every return.
 */
package com.android.net;

import android.util.Log;

import com.android.net.HttpProgress.HttpStatus;
import com.android.net.HttpResult.HttpError;
import com.android.net.HttpSession.HttpMethod;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class HttpClientTask extends HttpTask {
	private static final String TAG = HttpClientTask.class.getName();

	@Override
	protected HttpResult doInBackground(HttpSession... httpSessions) {
		final HttpSession httpSession = httpSessions[0];
		publishProgress(new HttpProgress().setStatus(HttpStatus.START));
		if (isCancelled()) {
			return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
		}

		HttpURLConnection httpConnection = null;
		try {
			publishProgress(new HttpProgress().setStatus(HttpStatus.CONNECT));
			if (isCancelled()) {
				return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
			}

			String address = httpSession.getAddress();
			// Ensures a method is set: POST when parameters exist, GET otherwise.
			httpSession.defaultHttpMethod();
			if (httpSession.getHttpMethod() == HttpMethod.GET) {
				String paramString = "";
				if (httpSession.getParamPairList() != null) {
					// Appends a UTF-8 URL-encoded query string, so q="a b" gives "?q=a+b".
					paramString = "?" + URLEncodedUtils.format(httpSession.getParamPairList(), "utf-8");
				}

				Log.i(TAG + ":request", address + paramString);
				URL url = new URL(address + paramString);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestMethod(HttpMethod.GET.toString());
				// GET sends no body, so output stays off.
				httpConnection.setDoOutput(false);
				httpConnection.setDoInput(true);
			} else if (httpSession.getHttpMethod() == HttpMethod.POST) {
				Log.i(TAG + ":request", address);
				if (httpSession.getParamPairList() != null) {
					for (NameValuePair nameValuePair : httpSession.getParamPairList()) {
						Log.v(TAG + ":requestParams", nameValuePair.getName() + "=" + nameValuePair.getValue());
					}
				}
				URL url = new URL(address);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestMethod(HttpMethod.POST.toString());
				// Output must be enabled before connect so that getOutputStream can be used below.
				httpConnection.setDoOutput(true);
				httpConnection.setDoInput(true);
			}
			// Connect and read timeouts are 15000 ms each; an expired read surfaces as
			// SocketTimeoutException and is reported as CONNECT_TIME_OUT.
			httpConnection.setConnectTimeout(15000);
			httpConnection.setReadTimeout(15000);

			if (httpSession.getOnHttpHeaderListener() != null) {
				Map<String, String> headerMap = httpSession.getOnHttpHeaderListener().onHttpHeaderRequest();
				if (headerMap != null) {
					for (String name : headerMap.keySet()) {
						String value = headerMap.get(name);
						// Must run before connect below; a repeated name replaces the earlier
						// value.
						httpConnection.setRequestProperty(name, value);
					}
				}
			}

			httpConnection.connect();
			// Only POST writes a body, in the same form encoding as the GET query string but
			// without the "?". With no parameters, an empty body is flushed and sent.
			if (httpSession.getHttpMethod() == HttpMethod.POST) {
				publishProgress(new HttpProgress().setStatus(HttpStatus.UPLOAD));
				if (isCancelled()) {
					return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
				}

				OutputStreamWriter outputStreamWriter = null;
				try {
					outputStreamWriter = new OutputStreamWriter(httpConnection.getOutputStream(), "utf-8");
					if (httpSession.getParamPairList() != null) {
						outputStreamWriter.write(URLEncodedUtils.format(httpSession.getParamPairList(), "utf-8"));
					}
					outputStreamWriter.flush();
				} finally {
					if (outputStreamWriter != null) {
						outputStreamWriter.close();
					}
				}
			}

			publishProgress(new HttpProgress().setStatus(HttpStatus.RESPONSE));
			if (isCancelled()) {
				return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
			}

			// Blocks until the server's status line arrives, after the body has been fully
			// written.
			int responseCode = httpConnection.getResponseCode();
			Log.v(TAG + ":responseCode", String.valueOf(responseCode));
			// Any code but 200 returns RESPONSE_ERROR with the code as extra[0], and the body is
			// never read.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return new HttpResult(httpSession).setHttpError(HttpError.RESPONSE_ERROR).setExtra(responseCode);
			}

			if (httpSession.getOnHttpHeaderListener() != null) {
				Map<String, List<String>> headerMap = httpConnection.getHeaderFields();
				Map<String, String> joinedHeaderMap = new HashMap<String, String>();
				// A multi-valued header such as the list [a, b] ends up as the single string "a,
				// b".
				for (String key : headerMap.keySet()) {
					// strip the brackets of the list's string form
					String value = headerMap.get(key).toString();
					value = value.substring(1, value.length() - 1);
					joinedHeaderMap.put(key, value);
				}
				httpSession.getOnHttpHeaderListener().onHttpHeaderResponse(joinedHeaderMap);
			}

			if (httpSession.getResponseClientHandler() == null) {
				httpSession.setResponseClientHandler(new ResponseClientHandlerString());
			}

			publishProgress(new HttpProgress().setStatus(HttpStatus.DOWNLOAD));
			if (isCancelled()) {
				return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
			}

			InputStream inputStream = null;
			Object responseData = null;
			try {
				inputStream = httpConnection.getInputStream();
				// handlerResponse gets only the body stream and must consume it before the finally
				// below closes it.
				responseData = httpSession.getResponseClientHandler().handlerResponse(inputStream);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
			if (responseData instanceof String) {
				Log.v(TAG + ":response", (String) responseData);
			}
			httpSession.setResponseData(responseData);

			return new HttpResult(httpSession);
		} catch (UnknownHostException e) {
			return new HttpResult(httpSession).setHttpError(HttpError.CONNECT_FAILED);
		} catch (HttpHostConnectException e) {
			return new HttpResult(httpSession).setHttpError(HttpError.CONNECT_FAILED);
		} catch (ConnectException e) {
			return new HttpResult(httpSession).setHttpError(HttpError.CONNECT_FAILED);
		} catch (ConnectTimeoutException e) {
			return new HttpResult(httpSession).setHttpError(HttpError.CONNECT_TIME_OUT);
		} catch (SocketTimeoutException e) {
			return new HttpResult(httpSession).setHttpError(HttpError.CONNECT_TIME_OUT);
		} catch (Exception e) {
			Log.w(TAG, e);
			return new HttpResult(httpSession).setHttpError(HttpError.ERROR);
		} catch (OutOfMemoryError e) {
			return new HttpResult(httpSession).setHttpError(HttpError.OUT_OF_MEMORY);
		} finally {
			if (httpConnection != null) {
				// Runs on every return once a connection was opened, including cancels and error
				// codes.
				httpConnection.disconnect();
				httpConnection = null;
			}
		}
	}
}
