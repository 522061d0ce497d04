/*
 * Runnable posted after a failed Weibo publish. It shows a long failure toast over the stored
 * activity and reports SNS_STATUS_FAIL through SnsHelper.onPublish.
 */
package com.dalrotor.sns;

import android.widget.Toast;

import cn.konami.contraevo.gp.R;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

class KshWeiboPublishFailure implements Runnable {
	final KshWeibo weibo;

	KshWeiboPublishFailure(KshWeibo weibo) {
		this.weibo = weibo;
	}

	@Override
	public void run() {
		Toast.makeText(weibo.topActivity, R.string.wb_publish_fail, Toast.LENGTH_LONG).show();
		SnsHelper.onPublish(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_FAIL);
	}
}
