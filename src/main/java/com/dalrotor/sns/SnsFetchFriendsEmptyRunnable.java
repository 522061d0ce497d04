/*
 * Runnable that reports a friends fetch with no list, passing the type and status as enum ordinals
 * and null for the friends.
 */
package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

final class SnsFetchFriendsEmptyRunnable implements Runnable {
	final eSnsType type;
	final eSnsStatus status;

	SnsFetchFriendsEmptyRunnable(eSnsType type, eSnsStatus status) {
		this.type = type;
		this.status = status;
	}

	@Override
	public void run() {
		SnsHelper.nativeOnFetchFriends(type.ordinal(), status.ordinal(), null);		
	}
}
