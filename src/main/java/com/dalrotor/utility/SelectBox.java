/*
 * Builds a titled two-button alert; each button dismisses the dialog and then reports this box's
 * id to a SelectBoxCallback, with positive and negative reported separately.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SelectBox {
	private static final String sdktestma = "-79263551";
	Activity parent = null;
	SelectBoxCallback callback;
	
	AlertDialog.Builder alertDialog;
	
	/**
	 * id is handed back unchanged to whichever button fires, so one callback can tell several
	 * boxes apart.
	 */
	public SelectBox(Activity activity, 
			final int id, String title, String message, String okStr, String cancelStr,
			SelectBoxCallback cb) {
		parent = activity;
		callback = cb;
		alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dismissal comes before the callback, and with a null callback it is the only
				// effect of the click.
				dialog.dismiss();
				if (callback != null) {
					callback.onClickPositiveButton(id);
				}
			}			
		});
		alertDialog.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Mirrors the positive button, so both paths close the dialog the same way.
				dialog.dismiss();
				if (callback != null) {
					callback.onClickNegativeButton(id);
				}
			}			
		});
	}
	
	/**
	 * Each call builds a new dialog from the same builder, so calling twice stacks two dialogs.
	 */
	public void show() {
		alertDialog.show();
	}
}
