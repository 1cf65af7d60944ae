/*
 * AsyncTask base for request runners. request runs the task with one session, subclasses do the
 * network work in doInBackground, and the UI-thread callbacks pass INIT, each progress report and
 * the final result to the listeners set beforehand.
 */
package com.android.net;

import android.os.AsyncTask;

public abstract class HttpTask extends AsyncTask<HttpSession, HttpProgress, HttpResult> {
	protected static final String TAG = HttpTask.class.getName();
	protected OnHttpProgressListener onHttpProgressListener;
	protected OnHttpResultListener onHttpResultListener;

	public void setOnHttpProgressListener(OnHttpProgressListener onHttpProgressListener) {
		this.onHttpProgressListener = onHttpProgressListener;
	}

	public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}

	public void request(HttpSession httpSession) {
		// An AsyncTask runs only once; calling this again on the same instance throws
		// IllegalStateException.
		this.execute(httpSession);
	}

	@Override
	protected void onPreExecute() {
		if (onHttpProgressListener != null) {
			onHttpProgressListener.onHttpProgress(new HttpProgress().setStatus(HttpProgress.HttpStatus.INIT));
		}
	}

	@Override
	protected void onProgressUpdate(HttpProgress... progress) {
		// Subclasses publish one progress object per call, so only the first is passed on.
		if (onHttpProgressListener != null) {
			onHttpProgressListener.onHttpProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (onHttpResultListener != null) {
			onHttpResultListener.onHttpResult(result);
		}
	}
}
