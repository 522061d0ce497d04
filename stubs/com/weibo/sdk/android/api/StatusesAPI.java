// Stand-in for the Weibo SDK (a sign-in service, not rebuilt): publishing a status. Nothing leaves
// the device; the text is checked as Weibo checks it and the listener is answered at once.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {
	private static final int kMaxLength = 140;
	private static long statusCount = 0;
	private final Oauth2AccessToken mToken;

	public StatusesAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	public void update(String content, RequestListener listener) {
		if (mToken == null || !mToken.isSessionValid()) {
			listener.onError(new WeiboException("expired_token"));
		} else if (content == null || content.length() == 0 || content.length() > kMaxLength) {
			listener.onError(new WeiboException("text too long or empty"));
		} else {
			try {
				listener.onComplete(new JSONObject().put("id", ++statusCount).put("text", content).toString());
			} catch (Exception e) {
				listener.onError(new WeiboException(e.toString()));
			}
		}
	}
}
