package com.weldelix.engine;

/**
 * Lists the game events and the ad, purchase, share, rating and exit requests an implementation
 * receives; SDK forwards each of its static calls to the one registered instance.
 */
public interface AbsSDK {
	public void onShowBanner();
	public void onShowBanner(int align);
	public void onShowInteristitial();
	public void onShowVideo();
	public void onShowVideo(int align);
	public void onShowAd(String name);
	public void onShowVideo(String name);
	public void onHideBanner();
	public void onGameResume();
	public void onGamePause();
	public void onGameNextLevel();
	public void onGameOver();
	public void onGameMenuHome();
	public void onShowMore();
	public void onShare();
	public void onBuy(String id);
	public void onBuy(int id);
	public void onExit();
	public void onRate();
}
