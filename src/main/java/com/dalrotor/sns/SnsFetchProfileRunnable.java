/*
 * Runnable that passes a fetched profile to the native side as the user's toString text, with type
 * and status as enum ordinals.
 */
package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

final class SnsFetchProfileRunnable implements Runnable {
	final eSnsType type;
	final eSnsStatus status;
	final SnsUser user;
	
	SnsFetchProfileRunnable(eSnsType type, eSnsStatus status, SnsUser user) {
		this.type = type;
		this.status = status;
		this.user = user;
	}

	@Override
	public void run() {
		SnsHelper.nativeOnFetchProfile(type.ordinal(), status.ordinal(), user.toString());	
	}
	
}
