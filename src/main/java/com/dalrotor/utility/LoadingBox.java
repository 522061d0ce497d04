/*
 * Wraps a cancelable ProgressDialog whose neutral button reports a cancel to a LoadingBoxCallback;
 * callers construct it, then call show and later dismiss.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class LoadingBox {
	private static final String sdktestma = "-79263551";
	private ProgressDialog mProgressDialog;
	private LoadingBoxCallback mLoadingBoxCallback;
	
	public LoadingBox(Activity activity, String message, String cancelText, LoadingBoxCallback callback) {
		mLoadingBoxCallback = callback;
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(true);
		// A null callback is allowed; closing with the back key, which setCancelable permits, does
		// not reach the callback, and only this button does.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mLoadingBoxCallback != null) {
					mLoadingBoxCallback.onClickCancelButton();
				}
			}
		});
	}
	
	public void dismiss() {
		mProgressDialog.dismiss();
	}
	
	public void show() {
		mProgressDialog.show();
	}
}
