/*
 * Wraps a DefaultHttpClient; newInstance sets only the user agent, whereas Android's also sets
 * sixty-second timeouts and disables redirects.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * Stand-in for Android's legacy AndroidHttpClient, which android-all 15 lacks and no registry
 * serves. Only the members HttpAndroidTask calls; the requests really go over the network through
 * httpclient 4.5's DefaultHttpClient, which honours the CoreConnectionPNames set in its params.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
	private final DefaultHttpClient delegate = new DefaultHttpClient();

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient androidHttpClient = new AndroidHttpClient();
		androidHttpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		return androidHttpClient;
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
