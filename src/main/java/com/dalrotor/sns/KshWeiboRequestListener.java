/*
 * Request listener that ignores every outcome: completion, API error and I/O failure all return
 * without doing anything.
 */
package com.dalrotor.sns;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class KshWeiboRequestListener implements RequestListener {
	@Override
	public void onComplete(String response) {

	}

	@Override
	public void onError(WeiboException e) {

	}

	@Override
	public void onIOException(IOException e) {

	}
}
