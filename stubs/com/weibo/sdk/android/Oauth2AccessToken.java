// Stand-in for the Weibo SDK (a sign-in service, not rebuilt): an access token and its expiry.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime = 0;

	/**
	 * expiresIn is the token's lifetime in seconds, counted from now.
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}
}
