/*
 * Fixes the network to Weibo for callers of SnsHelper. Status queries, login, logout, publish and
 * status reset each pass the Weibo ordinal, and publish sends no title.
 */
package com.dalrotor.sns;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;

/**
 * Static Weibo access: each call goes through SnsHelper with kWeibo.
 */
public class WeiboHelper {
	private static final String sdktestma = "-79263551";
	private static final String kLogTag = "WeiboHelper";
	private static eSnsStatus loginStatus = eSnsStatus.SNS_STATUS_NONE;
	private static eSnsStatus publishStatus = eSnsStatus.SNS_STATUS_NONE;
	
	/**
	 * Returns SnsHelper's login status ordinal for Weibo, from 0 for NONE to 3 for FAIL.
	 */
	public static int getBindStatus() {
		return SnsHelper.getBindStatus(eSnsType.kWeibo.ordinal());
	}
	
	public static int getPublishStatus() {
		return SnsHelper.getPublishStatus(eSnsType.kWeibo.ordinal());
	}
	
	public static void login() {
		SnsHelper.login(eSnsType.kWeibo.ordinal());
	}
	
	public static void logout() {
		SnsHelper.logout(eSnsType.kWeibo.ordinal());
	}
	
	public static void onLogin(boolean success) {
	}
	
	native static private void nativeOnWeiboPublish(int status);

	public static void onPublish(boolean success) {
	}
	
	/**
	 * Passes a null title, which SnsHelper does not send when publishing.
	 */
	public static void publish(String msg) {
		SnsHelper.publish(eSnsType.kWeibo.ordinal(), null, msg);
	}

	public static void resetPublishStatus() {
		SnsHelper.resetPublishStatus(eSnsType.kWeibo.ordinal());
	}
	
	public static void showHomePage(String url) {
		SnsHelper.showHomePage(url);
	}
}
