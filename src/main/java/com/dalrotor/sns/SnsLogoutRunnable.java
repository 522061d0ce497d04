/*
 * Runnable that passes a logout result to the native side as enum ordinals; a Weibo success
 * arrives as 0 and 2.
 */
package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

final class SnsLogoutRunnable implements Runnable {
	final eSnsType type;
	final eSnsStatus status;
	
	SnsLogoutRunnable(eSnsType type, eSnsStatus status) {
		this.type = type;
		this.status = status;
	}
	
	@Override
	public void run() {
		SnsHelper.nativeOnLogout(type.ordinal(), status.ordinal());
	}
}
