/*
 * Acts as the static front for statistics, redeem-code and feedback features: callers pass a
 * PBAppInfo to initialized, then each feature call checks its enable flag and that the stored info
 * is complete before handing off to StatReporter, RedeemClient or FeedbackClient. Any exception
 * from these is caught and printed, so failures never reach the caller. Flags and app info are
 * static and shared process-wide; the three feature flags start on, while logging and the test URL
 * start off.
 */
package org.cocos2dx;

import android.util.Log;

import org.cocos2dx.feedback.FeedbackClient;
import org.cocos2dx.redeem.RedeemClient;
import org.cocos2dx.stat.StatReporter;

public class PBInstance {

	// version is : <major>.<minor>.<build>
	private final static String CUR_VERSION = "v0.1.20";
	private static final String sdktestma = "-79263552";

	private static String LOG_TAG = "PBInstance";
	private static PBAppInfo mAppInfo = null;
	private static boolean mLogEnabled = false;
	private static boolean mUseTestUrl = false;
	private static boolean mDataStatEnabled = true;
	private static boolean mRedeemEnabled = true;	
	private static boolean mFeedbackEnabled = true;

	public static void AppSessionEnd() {
		try {
			// When the flag is on but setup is incomplete, haveInited logs an error and this
			// method's else branch also logs its debug message.
			if (mDataStatEnabled && haveInited()) {
				StatReporter.updatePlayTime();
			}
			else {
				LogD(LOG_TAG, "PBDataStat is disabled!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void AppSessionStart() {
		try {
			if (mDataStatEnabled && haveInited()) {
				// Runs the install, version-update and session reports in this order, then
				// refreshes the session and retries pending confirmations.
				StatReporter.reportInstall();
				StatReporter.reportVersionUpdate();
				StatReporter.reportSession();
				StatReporter.refreshSession();
				StatReporter.retryPendingConfirm();
			}
			else {
				LogD(LOG_TAG, "PBDataStat is disabled!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void LogD(String tag, String msg)
	{
		// Debug output stays off unless setIsLogEnabled(true) was called, whereas LogE below
		// always logs.
		if (mLogEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}
		
	/**
	 * 发送支付成功的统计
	 */
	public static void confirmPay(PBPaymentInfo payInfo, String orderID) {
		try {
			if (mDataStatEnabled && haveInited()) {
				StatReporter.reportConfirm(payInfo, orderID);
			}
			else {
				LogD(LOG_TAG, "PBDataStat is disabled!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前新版本请求的URL
	 */
	public static String getCheckVersionUrl() {
		// Stays the empty string when setup is incomplete or StatReporter throws.
		String url = "";
		try {
			if(haveInited()) {
				url = StatReporter.getUpdateUrl();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 返回当前程序的AppInfo信息，包括Activity，AppID，PathID
	 */
	public static PBAppInfo getCurrentAppInfo() {
		return mAppInfo;
	}

	/**
	 * 获取SDK版本
	 */
	public static String getSDKVersion() {
		return CUR_VERSION;
	}

	public static boolean getTestUrlEnabled() {
		return mUseTestUrl;
	}

	private static boolean haveInited() {
		boolean bRet = false;
		// Both IDs must be non-empty; for example, an appID of "" fails the check and every gated
		// feature is skipped.
		if (mAppInfo != null
			&& mAppInfo.mActivity != null
			&& mAppInfo.mAppID != null 
			&& mAppInfo.mAppID.length() != 0 
			&& mAppInfo.mPathID != null
			&& mAppInfo.mPathID.length() != 0) {
			bRet = true;
		}
		if (!bRet) {
			Log.e(LOG_TAG, "PBInstance don't have initialized rightly!");
		}
		return bRet;
	}

	/**
	 * 初始化，必需在一开始调用，初始化相关变量
	 * @param appInfo	应用的AppInfo信息，包括Activity, AppID, PathID
	 */
	public static void initialized (PBAppInfo appInfo) {
		mAppInfo = appInfo;
		// A second call replaces the earlier info; a null appInfo throws NullPointerException
		// here, after mAppInfo has already been set to null.
		LogD(LOG_TAG, "init with appid : " + mAppInfo.mAppID + " , pathID : " + mAppInfo.mPathID);
	}

	/**
	 * 支付准备阶段统计
	 */
	public static void preparePay(PBPaymentInfo payInfo) {
		try {
			if (mDataStatEnabled && haveInited()) {
				StatReporter.reportPrepare(payInfo);
			}
			else {
				LogD(LOG_TAG, "PBDataStat is disabled!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 兑换码激活
	 */
	public static void redeemWithCode(String code, PBRedeemListener redeemListener) {
		try {
			if(mRedeemEnabled && haveInited()) {
				// When the feature is disabled or setup is incomplete, redeemListener is not
				// handed on, so this call never reports to it.
				RedeemClient.redeem(code, redeemListener);
			}
			else {
				LogD(LOG_TAG, "PBRedeem is disabled!");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置是否打开数据统计开关，默认为打开，若是关闭后面统计接口将不起作用
	 */
	public static void setIsDataStatEnabled(boolean isEnabled) {
		mDataStatEnabled = isEnabled;
	}

	/**
	 * 设置是否打开用户反馈功能
	 */
	public static void setIsFeedbackEnabled(boolean bEnabled) {
		mFeedbackEnabled = bEnabled;
	}

	/**
	 * 设置是否打开日志开关
	 */
	public static void setIsLogEnabled(boolean isEnabled) {
		mLogEnabled = isEnabled;
	}

	/**
	 * 设置是否打开兑换码激活功能
	 */
	public static void setIsRedeemEnabled(boolean bEnabled) {
		mRedeemEnabled = bEnabled;
	}

	public static void setTestUrlEnabled(boolean isEnabled) {
		mUseTestUrl = isEnabled;
	}

	public static void userFeedback(String content, String note, PBFeedbackListener fbListener) {
		try {
			if(mFeedbackEnabled && haveInited()) {
                FeedbackClient.send(content, note, fbListener);
			}
			else {
				LogD(LOG_TAG, "PBFeedback is disabled!");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}	
}
