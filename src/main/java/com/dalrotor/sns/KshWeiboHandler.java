/*
 * Runs posted Weibo requests on its thread: message 0 starts authorization, message 1 publishes,
 * and any other message is ignored.
 */
package com.dalrotor.sns;

import android.os.Handler;
import android.os.Message;

final class KshWeiboHandler extends Handler {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			KshWeibo.instance.wbAuthorize();
			break;
		case 1:
			KshWeibo.instance.wbDoPublish();
			break;
		}
	}
}
