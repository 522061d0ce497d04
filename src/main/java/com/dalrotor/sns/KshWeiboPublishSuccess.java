/*
 * Runnable posted after a successful Weibo publish. It shows a long success toast over the stored
 * activity and reports SNS_STATUS_SUC through SnsHelper.onPublish.
 */
package com.dalrotor.sns;

import android.widget.Toast;

import cn.konami.contraevo.gp.R;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

class KshWeiboPublishSuccess implements Runnable {
	final KshWeibo weibo;

	KshWeiboPublishSuccess(KshWeibo weibo) {
		this.weibo = weibo;
	}

	@Override
	public void run() {
		Toast.makeText(weibo.topActivity, R.string.wb_publish_suc, Toast.LENGTH_LONG).show();
		SnsHelper.onPublish(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_SUC);
	}
}
