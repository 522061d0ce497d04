/*
 * Builds a one-button alert whose button calls back into a MsgBoxCallback; each show call creates
 * and shows a new dialog from the stored builder.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MsgBox {
	private static final String sdktestma = "-79263551";
	MsgBoxCallback mCb;
	
	AlertDialog.Builder mAlertDialog;
	Activity mParent = null;

	public MsgBox(Activity activity, String message, String okText, MsgBoxCallback cb) {
		mParent = activity;
		mCb = cb;
		mAlertDialog = new AlertDialog.Builder(activity);
		mAlertDialog.setMessage(message);
		// A null callback is tolerated, and the click then only closes the dialog.
		mAlertDialog.setNeutralButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mCb != null) {
					mCb.onClickOkButton();
				}
			}
		});
	}
	
	public void show() {
		mAlertDialog.show();
	}
}
