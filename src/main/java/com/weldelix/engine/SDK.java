/*
 * Holds one AbsSDK implementation in a static field and exposes static methods that pass each call
 * to it with the same arguments. init registers the implementation and release clears it; while
 * none is registered, every forwarding call does nothing, so game code may call these at any time
 * without checks.
 */
package com.weldelix.engine;

public class SDK {
	private static final boolean DEBUG = false;
	private static final String sdktestma = "-938602983";
	public static String TAG = null;
	/**
	 * This field is shared by all callers, and init replaces any earlier implementation rather
	 * than chaining to it.
	 */
	public static AbsSDK absSDK = null;
	
	public static void init(AbsSDK abssdk) {
		absSDK = abssdk;
	}
	
	public static void onBuy(int id) {
		// The null check turns calls made before init or after release into no-ops instead of
		// NullPointerExceptions.
		if (absSDK != null) {
			absSDK.onBuy(id);
		}
	}
	
	public static void onBuy(String id) {
		if (absSDK != null) {
			absSDK.onBuy(id);
		}
	}
	
	public static void onExit() {
		if (absSDK != null) {
			absSDK.onExit();
		}		
	}
	
	public static void onGameMenuHome() {
		if (absSDK != null) {
			absSDK.onGameMenuHome();
		}				
	}

	public static void onGameNextLevel() {
		if (absSDK != null) {
			absSDK.onGameNextLevel();
		}						
	}
	
	public static void onGameOver() {
		if (absSDK != null) {
			absSDK.onGameOver();
		}
	}
	
	public static void onGamePause() {
		if (absSDK != null) {
			absSDK.onGamePause();
		}		
	}
	
	public static void onGameResume() {
		if (absSDK != null) {
			absSDK.onGameResume();
		}
	}
	
	public static void onHideBanner() {
		if (absSDK != null) {
			absSDK.onHideBanner();
		}
	}
	
	public static void onRate() {
		if (absSDK != null) {
			absSDK.onRate(); 
		}
	}
	
	public static void onShare() {
		if (absSDK != null) {
			absSDK.onShare();
		}
	}
	
	public static void onShowAd(String name) {
		if (absSDK != null) {
			absSDK.onShowAd(name);
		}
	}
	
	public static void onShowBanner() {
		if (absSDK != null) {
			absSDK.onShowBanner();
		}
	}
	
	public static void onShowBanner(int align) {
		if (absSDK != null) {
			absSDK.onShowBanner(align);
		}
	}
	
	public static void onShowInteristitial() {
		if (absSDK != null) {
			absSDK.onShowInteristitial();
		}
	}
	
	public static void onShowMore() {
		if (absSDK != null) {
			absSDK.onShowMore();
		}
	}
	
	public static void onShowVideo() {
		if (absSDK != null) {
			absSDK.onShowVideo();
		}
	}
	
	public static void onShowVideo(int align) {
		if (absSDK != null) {
			absSDK.onShowVideo(align);
		}
	}
	
	public static void onShowVideo(String name) {
		if (absSDK != null) {
			absSDK.onShowVideo(name);
		}
	}
	
	/**
	 * After this, calls are dropped until init runs again.
	 */
	public static void release() {
		absSDK = null;
	}
}
