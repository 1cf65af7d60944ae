/*
 * Base for request runners that are not AsyncTasks: holds the listeners and a cancel flag, and
 * subclasses implement request and poll isCancelled.
 */
package com.android.net;

public abstract class HttpConnect {
	protected static final String TAG = HttpConnect.class.getName();
	/**
	 * Set by cancel and never cleared, so an instance stays cancelled.
	 */
	private boolean isCancel;
	protected OnHttpProgressListener onHttpProgressListener;
	protected OnHttpResultListener onHttpResultListener;

	public void setOnHttpProgressListener(OnHttpProgressListener onHttpProgressListener) {
		this.onHttpProgressListener = onHttpProgressListener;
	}

	public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}

	protected boolean isCancelled() {
		return isCancel;
	}

	public void cancel() {
		isCancel = true;
	}

	abstract public void request(HttpSession httpSession);
}
