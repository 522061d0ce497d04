package com.dalrotor.sns;

/**
 * A friends list of a social network, as handed to SnsHelper.onFetchFriends.
 */
public class SnsUserList {
}
