/*
 * Receives every request's HttpResult; check isSucceed before reading response data.
 */
package com.android.net;

/**
 * Called on the UI thread with the outcome of a request, failures included.
 */
public interface OnHttpResultListener {

	public void onHttpResult(HttpResult httpResult);

}
