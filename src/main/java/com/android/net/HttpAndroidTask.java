/*
 * Runs one HTTP request with the platform AndroidHttpClient on the AsyncTask worker thread,
 * turning every outcome into an HttpResult instead of throwing. It builds a GET or POST from the
 * session, adds caller headers and executes it. It then hands the response to the session's
 * ResponseHandler and stores the parsed data back on the session. A cancellation check follows
 * each of the START, CONNECT and RESPONSE reports, so a cancel ends the run with CANCEL at the
 * next checkpoint.
 */
package com.android.net;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.android.net.HttpProgress.HttpStatus;
import com.android.net.HttpResult.HttpError;
import com.android.net.HttpSession.HttpMethod;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.params.CoreConnectionPNames;

public class HttpAndroidTask extends HttpTask {
	@Override
	protected HttpResult doInBackground(HttpSession... httpSessions) {
		final HttpSession httpSession = httpSessions[0];
		publishProgress(new HttpProgress().setStatus(HttpStatus.START));
		if (isCancelled()) {
			return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
		}

		AndroidHttpClient androidHttpClient = null;
		try {
			publishProgress(new HttpProgress().setStatus(HttpStatus.CONNECT));
			if (isCancelled()) {
				return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
			}

			HttpUriRequest httpUriRequest = null;
			String address = httpSession.getAddress();
			// Fills in a missing method, POST when parameters exist and GET otherwise, so one of
			// the two branches below is taken.
			httpSession.defaultHttpMethod();
			if (httpSession.getHttpMethod() == HttpMethod.GET) {
				String paramString = "";
				if (httpSession.getParamPairList() != null) {
					// GET parameters go into the query string, URL-encoded as UTF-8; pairs a=1 and
					// b="x y" give "?a=1&b=x+y". With no list, the address is used as it is.
					paramString = "?" + URLEncodedUtils.format(httpSession.getParamPairList(), "utf-8");
				}
				Log.i(TAG + ":request", address + paramString);
				httpUriRequest = new HttpGet(address + paramString);
			} else if (httpSession.getHttpMethod() == HttpMethod.POST) {
				Log.i(TAG + ":request", address);
				httpUriRequest = new HttpPost(address);
				if (httpSession.getParamPairList() != null) {
					for (NameValuePair nameValuePair : httpSession.getParamPairList()) {
						Log.v(TAG + ":requestParams", nameValuePair.getName() + "=" + nameValuePair.getValue());
					}
					((HttpPost) httpUriRequest).setEntity(new UrlEncodedFormEntity(httpSession.getParamPairList(), "utf-8"));
				}
			}

			// Request headers are asked for just before sending; a null map adds none.
			if (httpSession.getOnHttpHeaderListener() != null) {
				Map<String, String> headerMap = httpSession.getOnHttpHeaderListener().onHttpHeaderRequest();
				if (headerMap != null) {
					for (String name : headerMap.keySet()) {
						String value = headerMap.get(name);
						httpUriRequest.addHeader(name, value);
					}
				}
			}

			androidHttpClient = AndroidHttpClient.newInstance("");
			// Connect and socket read timeouts are both 15000 ms (15 seconds); when one expires,
			// the timeout catches below report CONNECT_TIME_OUT.
			androidHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			androidHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpResponse response = androidHttpClient.execute(httpUriRequest);

			publishProgress(new HttpProgress().setStatus(HttpStatus.RESPONSE));
			if (isCancelled()) {
				return new HttpResult(httpSession).setHttpError(HttpError.CANCEL);
			}

			int responseCode = response.getStatusLine().getStatusCode();
			Log.v(TAG + ":responseCode", String.valueOf(responseCode));
			// Any status but 200, other 2xx codes included, is a failure. The code is kept as
			// extra[0], so a 404 becomes extra [404], which HttpApp appends to its toast.
			if (responseCode != org.apache.http.HttpStatus.SC_OK) {
				return new HttpResult(httpSession).setHttpError(HttpError.RESPONSE_ERROR).setExtra(responseCode);
			}

			// When a header name repeats, the later value overwrites the earlier one in this map.
			if (httpSession.getOnHttpHeaderListener() != null) {
				Header[] headers = response.getAllHeaders();
				Map<String, String> headerMap = new HashMap<String, String>();
				for (Header header : headers) {
					headerMap.put(header.getName(), header.getValue());
				}
				httpSession.getOnHttpHeaderListener().onHttpHeaderResponse(headerMap);
			}

			// The default string handler stays set on the session for later requests.
			if (httpSession.getResponseHandler() == null) {
				httpSession.setResponseHandler(new ResponseHandlerString());
			}
			// The handler must read the entity here, before the finally block closes the client.
			Object responseData = httpSession.getResponseHandler().handleResponse(response);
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
			// Runs on every return once the client exists, including the cancel return after the
			// response.
			if (androidHttpClient != null) {
				androidHttpClient.close();
			}
		}
	}
}
