// Stand-in for the Weibo SDK (a sign-in service, not rebuilt): an error answered by Weibo.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
