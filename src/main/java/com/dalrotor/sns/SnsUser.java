package com.dalrotor.sns;

/**
 * A user profile of a social network, as handed to SnsHelper.onFetchProfile.
 */
public class SnsUser {
}
