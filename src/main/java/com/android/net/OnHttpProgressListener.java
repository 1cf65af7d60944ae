/*
 * Receives each progress step of a request, such as CONNECT or UPLOAD.
 */
package com.android.net;

/**
 * Called on the UI thread for each step an HttpTask publishes.
 */
public interface OnHttpProgressListener {

	public void onHttpProgress(HttpProgress httpProgress);

}
