// Stand-in for the Weibo SDK (a sign-in service, not rebuilt): the answer to a request.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onError(WeiboException e);

	void onIOException(IOException e);
}
