// Stand-in for the Weibo SDK (a sign-in service, not rebuilt). Authorising shows a plain dialog in
// place of the Weibo login page: Allow answers with a new token, Cancel or Back cancels.
package com.weibo.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {
	private static final String kExpiresIn = "86400";
	private static Weibo instance = null;
	private String mAppKey;

	/**
	 * The redirect URL belongs to the Weibo login page, which the stand-in does not show.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.mAppKey = appKey;
		return instance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		new AlertDialog.Builder(context)
			.setMessage("Allow " + mAppKey + " to use your Weibo account?")
			.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle values = new Bundle();
					values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
					values.putString("expires_in", kExpiresIn);
					listener.onComplete(values);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onCancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancel();
				}
			})
			.show();
	}
}
