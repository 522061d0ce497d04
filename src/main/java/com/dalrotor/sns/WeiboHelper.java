package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;

/**
 * Static Weibo status access. Both getters always return the ordinal of SNS_STATUS_NONE, which is
 * 0.
 */
public class WeiboHelper {
	private static final String sdktestma = "-79263551";
	private static final String kLogTag = "WeiboHelper";
	private static eSnsStatus loginStatus = eSnsStatus.SNS_STATUS_NONE;
	private static eSnsStatus publishStatus = eSnsStatus.SNS_STATUS_NONE;
	
	public static int getBindStatus() {
		int ret = eSnsStatus.SNS_STATUS_NONE.ordinal();
		return ret;
	}
	
	public static int getPublishStatus() {
		int ret = eSnsStatus.SNS_STATUS_NONE.ordinal();
		return ret;
	}
	
	public static void login() {
	}
	
	public static void logout() {
	}
	
	public static void onLogin(boolean success) {
	}
	
	/**
	 * Native callback that takes an eSnsStatus ordinal.
	 */
	native static private void nativeOnWeiboPublish(int status);

	public static void onPublish(boolean success) {
	}
	
	public static void publish(String msg) {
	}

	public static void resetPublishStatus() {
	}
	
	public static void showHomePage(String url) {
	}
}
