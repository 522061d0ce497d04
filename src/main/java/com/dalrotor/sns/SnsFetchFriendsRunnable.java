/*
 * Runnable that passes a fetched friend list to the native side, with type and status as enum
 * ordinals; a Facebook success arrives as 2 and 2.
 */
package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

final class SnsFetchFriendsRunnable implements Runnable {
	final eSnsType type;
	final eSnsStatus status;
	final String[] friends;

	SnsFetchFriendsRunnable(eSnsType type, eSnsStatus status, String[] friends) {
		this.type = type;
		this.status = status;
		this.friends = friends;
	}
	
	@Override
	public void run() {
		SnsHelper.nativeOnFetchFriends(type.ordinal(), status.ordinal(), friends);		
	}
	
}
