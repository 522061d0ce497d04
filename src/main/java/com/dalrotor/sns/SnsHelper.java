package com.dalrotor.sns;

/**
 * Lazy singleton for per-network login and publish status. Results reach native code through the
 * native callbacks below as enum ordinals.
 */
public class SnsHelper {
	private static final String sdktestma = "-79263551";
	/**
	 * Ordinals are passed to native code, so reordering these constants changes the values it
	 * receives.
	 */
	public static enum eSnsStatus {
		SNS_STATUS_NONE, SNS_STATUS_DOING, SNS_STATUS_SUC, SNS_STATUS_FAIL
	};
	/**
	 * Ordinals identify the network in native calls, so the order must match on both sides.
	 */
	public static enum eSnsType {
		kWeibo, kQWeibo, kFacebook
	};
	public static enum eSnsFunc {
		kNone, kPublish
	};
	
	private static final String kLogTag = "SnsHelper";
	private static SnsHelper instance = null;
	private Sns sns[] = null;
	private eSnsFunc snsFunc;
	Publish lastPublish = null;
	
	private SnsHelper() {
	}
	
	/**
	 * Holds the type, title and content of the last publish request.
	 */
	private class Publish {
		public int type;
		public String title = null, content = null;
		public void set(int type, String title, String content) {
			this.type = type;
			this.title = title;
			this.content = content;
		}
	}
	
	private void checkSnsFunc() {
	}
	
	private void doPublish(int type, String title, String content) {
	}
	
	/**
	 * Always returns the ordinal of SNS_STATUS_NONE, which is 0, for any type.
	 */
	public static int getBindStatus(int type) {
		int ret = eSnsStatus.SNS_STATUS_NONE.ordinal();
		return ret;
	}

	public static SnsHelper getInstance() {
		if (instance == null) {
			instance = new SnsHelper();
		}
		return instance;
	}
	
	/**
	 * Always returns the ordinal of SNS_STATUS_NONE, which is 0, for any type.
	 */
	public static int getPublishStatus(int type) {
		int ret = eSnsStatus.SNS_STATUS_NONE.ordinal();
		return ret;
	}
	
	public static void login(int type) {
	}
	
	public static void logout(int type) {
	}
	
	/**
	 * Implemented in native code. type and status are eSnsType and eSnsStatus ordinals.
	 */
	native static void nativeOnFetchFriends(int type, int status, final String[] friends);
	native static void nativeOnFetchProfile(int type, int status, String profile);
	native static void nativeOnLogin(int type, int status);
	native static void nativeOnLogout(int type, int status);
	native static void nativeOnSnsPublish(int type, int status);
	
	public static void onFetchFriends(eSnsType type, eSnsStatus status, SnsUserList friends) {
	}
	
	public static void onFetchProfile(eSnsType type, eSnsStatus status, SnsUser user) {
	}
	
	public static void onLogin(eSnsType type, eSnsStatus status) {
	}
	
	public static void onLogout(eSnsType type, eSnsStatus status) {
	}
	
	public static void onPublish(eSnsType type, eSnsStatus status) {
	}
	
	public static void publish(int type, String title, String content) {
	}
	
	public static void resetPublishStatus(int type) {
	}
	
	public static void showHomePage(String url) {
	}
	
	/**
	 * Status pair for one network, with both values starting at SNS_STATUS_NONE.
	 */
	private class Sns {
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
