// Stand-in for the Weibo SDK (a sign-in service, not rebuilt): an error of the login page.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
