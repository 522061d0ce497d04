/*
 * Runnable that passes a publish result to the native side as enum ordinals; a Weibo failure
 * arrives as 0 and 3.
 */
package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

final class SnsPublishRunnable implements Runnable {
	final eSnsType type;
	final eSnsStatus status;
	
	SnsPublishRunnable(eSnsType type, eSnsStatus status) {
		this.type = type;
		this.status = status;
	}
	
	@Override
	public void run() {
		SnsHelper.nativeOnSnsPublish(type.ordinal(), status.ordinal());
	}
}
