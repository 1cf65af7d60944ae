/*
 * Runs requests from the UI with an optional spinner dialog, passes each result to the caller's
 * listener and shows a toast for failures. request makes a fresh task on every call and registers
 * this object as both its progress and result listener. The dialog is shown when the task reports
 * INIT, and cancelling the dialog cancels the running task.
 */
package com.android.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.net.HttpProgress.HttpStatus;
import com.android.net.HttpResult.HttpError;
import com.android.util.ResUtil;

public class HttpApp implements OnHttpProgressListener, OnHttpResultListener {
	private Context context;
	private Dialog dialog;
	private HttpTask httpTask;
	private OnHttpResultListener onHttpResultListener;
	/**
	 * When false, request clears the dialog so no spinner is shown.
	 */
	private boolean isDialogUseful = true;
	/**
	 * Lets a result listener keep the dialog open after a success; it is reset to true after every
	 * result.
	 */
	private boolean isAutoDismiss = true;

	public HttpApp(Context context) {
		this.context = context;
		ResUtil.setContext(context);
	}

	public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}

	public void setDialogUseful(boolean isDialogUseful) {
		this.isDialogUseful = isDialogUseful;
	}

	public void setDialogAutoDismiss(boolean isAutoDismiss) {
		this.isAutoDismiss = isAutoDismiss;
	}

	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		isAutoDismiss = true;
	}

	/**
	 * The dialog is reused across calls, but the task is not, because an AsyncTask can run only
	 * once.
	 */
	public void request(HttpSession httpSession) {
		if (isDialogUseful) {
			if (dialog == null) {
				dialog = createDialog();
			}
		} else {
			dialog = null;
		}

		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// Cancels whichever task httpTask refers to at that moment; cancel(true) also
					// interrupts the worker thread.
					httpTask.cancel(true);
				}
			});
		}

		httpTask = createHttpTask();
		httpTask.setOnHttpProgressListener(this);
		httpTask.setOnHttpResultListener(this);
		httpTask.request(httpSession);
	}

	protected Dialog createDialog() {
		Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ProgressBar progressBar = new ProgressBar(context);
		dialog.setContentView(progressBar);
		return dialog;
	}

	protected HttpTask createHttpTask() {
		return new HttpAndroidTask();
	}

	@Override
	public void onHttpProgress(HttpProgress httpProgress) {
		if (httpProgress.getStatus() == HttpStatus.INIT) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// The caller's listener runs before the dismiss, so it can call
		// setDialogAutoDismiss(false) to keep the spinner up after a success.
		if (onHttpResultListener != null) {
			onHttpResultListener.onHttpResult(httpResult);
		}
		if (dialog != null && isAutoDismiss) {
			dialog.dismiss();
		}
		isAutoDismiss = true;

		if (!httpResult.isSucceed()) {
			// Failures always close the dialog, whatever isAutoDismiss says.
			dialogDismiss();
			String dialogMessage = null;
			if (httpResult.getHttpError() == HttpError.CONNECT_FAILED) {
				dialogMessage = ResUtil.getString(HttpConst.string.NET_CONNECT_ERROR);
			} else if (httpResult.getHttpError() == HttpError.CONNECT_TIME_OUT) {
				dialogMessage = ResUtil.getString(HttpConst.string.NET_CONNECT_TIME_OUT_ERROR);
			} else if (httpResult.getHttpError() == HttpError.RESPONSE_ERROR) {
				// extra[0] holds the HTTP status, so a 500 appends "500" to the text. CANCEL and
				// OUT_OF_MEMORY leave the message null, so no toast is shown for them.
				dialogMessage = ResUtil.getString(HttpConst.string.NET_RESPONSE_ERROR) + String.valueOf(httpResult.getExtra()[0]);
			} else if (httpResult.getHttpError() == HttpError.ERROR) {
				dialogMessage = ResUtil.getString(HttpConst.string.NET_ERROR);
			}
			if (dialogMessage != null) {
				Toast.makeText(context, dialogMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
