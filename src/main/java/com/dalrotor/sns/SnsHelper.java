/*
 * Tracks login and publish status for each social network and relays requests and results between
 * native code and the Weibo wrapper. Native callers pass the network as its eSnsType ordinal, and
 * login and publish start work only for Weibo. KshWeibo reports back through onLogin, onLogout and
 * onPublish, which store the new status and queue a runnable on contra_android's view that calls
 * the matching native method. A publish requested while Weibo is logged out is stored and a login
 * runs first; onLogin then either publishes it or fails it.
 */
package com.dalrotor.sns;

import org.dalrotor.contra.contra_android;

public class SnsHelper {
	private static final String sdktestma = "-79263551";
	public static enum eSnsStatus {
		SNS_STATUS_NONE, SNS_STATUS_DOING, SNS_STATUS_SUC, SNS_STATUS_FAIL
	};
	public static enum eSnsType {
		kWeibo, kQWeibo, kFacebook
	};
	public static enum eSnsFunc {
		kNone, kPublish
	};
	
	private static final String kLogTag = "SnsHelper";
	private static SnsHelper instance = null;
	/**
	 * Holds one entry per eSnsType, indexed by ordinal; an int type outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Sns sns[] = null;
	/**
	 * Set to kPublish while a publish waits for a login to finish.
	 */
	private eSnsFunc snsFunc;
	/**
	 * A single reused slot, so a newer publish request replaces one that is still waiting.
	 */
	Publish lastPublish = null;
	
	private SnsHelper() {
		sns = new Sns[eSnsType.values().length];
		for (int i = 0; i < sns.length; i++) {
			sns[i] = new Sns();
		}
		snsFunc = eSnsFunc.kNone;
	}
	
	private class Publish {
		public int type;
		public String title = null, content = null;
		public void set(int type, String title, String content) {
			this.type = type;
			this.title = title;
			this.content = content;
		}
	}
	
	/**
	 * Runs the function that waited for a login, once the login has succeeded.
	 */
	private void checkSnsFunc() {
		if (snsFunc == eSnsFunc.kPublish) {
			// Cleared first so the waiting publish runs only once.
			snsFunc = eSnsFunc.kNone;
			doPublish(lastPublish.type, lastPublish.title, lastPublish.content);
		}
	}
	
	/**
	 * Only Weibo publishes in this build; the title is not sent.
	 */
	private void doPublish(int type, String title, String content) {
		sns[type].setPublishSnsStatus(eSnsStatus.SNS_STATUS_DOING);
		if (type == eSnsType.kWeibo.ordinal()) {
			KshWeibo.wbPublish(content);
		}
	}
	
	/**
	 * The ordinal of the login status kept for that type.
	 */
	public static int getBindStatus(int type) {
		// A successful Weibo login returns 2, the ordinal of SNS_STATUS_SUC.
		return getInstance().sns[type].getLoginStatus().ordinal();
	}

	public static SnsHelper getInstance() {
		if (instance == null) {
			instance = new SnsHelper();
		}
		return instance;
	}
	
	/**
	 * The ordinal of the publish status kept for that type.
	 */
	public static int getPublishStatus(int type) {
		return getInstance().sns[type].getPublishSnsStatus().ordinal();
	}
	
	public static void login(int type) {
		// Other types are marked DOING but start no login here.
		getInstance().sns[type].setLoginStatus(eSnsStatus.SNS_STATUS_DOING);
		if (type == eSnsType.kWeibo.ordinal()) {
			KshWeibo.wbLogin();
		}
	}
	
	public static void logout(int type) {
		if (type == eSnsType.kWeibo.ordinal()) {
			KshWeibo.wbLogout();
		}
	}
	
	native static void nativeOnFetchFriends(int type, int status, final String[] friends);
	native static void nativeOnFetchProfile(int type, int status, String profile);
	native static void nativeOnLogin(int type, int status);
	native static void nativeOnLogout(int type, int status);
	native static void nativeOnSnsPublish(int type, int status);
	
	public static void onFetchFriends(eSnsType type, eSnsStatus status, SnsUserList friends) {
	}
	
	public static void onFetchProfile(eSnsType type, eSnsStatus status, SnsUser user) {
	}
	
	/**
	 * A publish that waited for this login goes on after a success, and fails with the login.
	 */
	public static void onLogin(eSnsType type, eSnsStatus status) {
		SnsHelper helper = getInstance();
		helper.sns[type.ordinal()].setLoginStatus(status);
		// Queued before the failed-publish event below, so native code sees the login result
		// first.
		contra_android.getView().queueEvent(new SnsLoginRunnable(type, status));
		if (status == eSnsStatus.SNS_STATUS_SUC) {
			helper.checkSnsFunc();
		} else if (helper.snsFunc == eSnsFunc.kPublish) {
			helper.snsFunc = eSnsFunc.kNone;
			onPublish(type, eSnsStatus.SNS_STATUS_FAIL);
		}
	}
	
	public static void onLogout(eSnsType type, eSnsStatus status) {
		if (status == eSnsStatus.SNS_STATUS_SUC) {
			// Only a successful logout resets the login status, but the event is queued either
			// way.
			getInstance().sns[type.ordinal()].setLoginStatus(eSnsStatus.SNS_STATUS_NONE);
		}
		contra_android.getView().queueEvent(new SnsLogoutRunnable(type, status));
	}
	
	public static void onPublish(eSnsType type, eSnsStatus status) {
		getInstance().sns[type.ordinal()].setPublishSnsStatus(status);
		contra_android.getView().queueEvent(new SnsPublishRunnable(type, status));
	}
	
	/**
	 * Logs in first when Weibo is not logged in, and publishes once the login succeeds.
	 */
	public static void publish(int type, String title, String content) {
		SnsHelper helper = getInstance();
		if (helper.lastPublish == null) {
			helper.lastPublish = helper.new Publish();
		}
		helper.lastPublish.set(type, title, content);
		// Other networks, and Weibo with a valid session, publish at once.
		if (type == eSnsType.kWeibo.ordinal() && !KshWeibo.wbIsLoggedIn()) {
			helper.snsFunc = eSnsFunc.kPublish;
			// Marked DOING now so that status polls during the login already show the publish in
			// progress.
			helper.sns[type].setPublishSnsStatus(eSnsStatus.SNS_STATUS_DOING);
			login(type);
		} else {
			helper.doPublish(type, title, content);
		}
	}
	
	public static void resetPublishStatus(int type) {
		getInstance().sns[type].setPublishSnsStatus(eSnsStatus.SNS_STATUS_NONE);
	}
	
	public static void showHomePage(String url) {
		contra_android.openUrl(url);
	}
	
	private class Sns {
		/**
		 * Both statuses start at NONE for every network.
		 */
		private eSnsStatus loginStatus = eSnsStatus.SNS_STATUS_NONE;
		private eSnsStatus publishStatus = eSnsStatus.SNS_STATUS_NONE;

		public Sns() {
		}
		
		public eSnsStatus getLoginStatus() {
			return loginStatus;
		}
		
		public eSnsStatus getPublishSnsStatus() {
			return publishStatus;
		}

		public void setLoginStatus(eSnsStatus stat) {
			loginStatus = stat;
		}

		public void setPublishSnsStatus(eSnsStatus stat) {
			publishStatus = stat;
		}
	}
}
