/*
 * Wraps the Weibo SDK in one shared instance. init stores the activity, gets the Weibo client and
 * creates the handler on the calling thread. The static wbLogin and wbPublish post messages to
 * that handler, which calls wbAuthorize or wbDoPublish, so init must run before either of them.
 * AuthDialogListener receives authorization results, stores and persists a valid token, and
 * reports login status to SnsHelper. This object's RequestListener methods receive publish results
 * and post runnables that show a toast and report the outcome.
 */
package com.dalrotor.sns;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.konami.contraevo.gp.R;

import com.dalrotor.sns.SnsHelper.eSnsStatus;
import com.dalrotor.sns.SnsHelper.eSnsType;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.dalrotor.contra.AccessTokenKeeper;
import org.dalrotor.contra.SdkDefine;

public class KshWeibo implements RequestListener {
	private static final String sdktestma = "-79263551";
	private Weibo mWeibo;
	Activity topActivity;
	/**
	 * Static because the posted message carries no payload; wbDoPublish reads the latest value.
	 */
	private static String mWBPublishContent = null;
	/**
	 * Stays null until init runs, so wbLogin and wbPublish need init first.
	 */
	private static Handler wbHandler = null;

	public Oauth2AccessToken mAccessToken;

	static KshWeibo instance = null;

	public static KshWeibo getInstance() {
		// KshWeiboHandler reads the static field directly, so getInstance must have run before any
		// message is handled.
		if (instance == null)
			instance = new KshWeibo();

		return instance;
	}

	/**
	 * Logged in while a token is held and its session is valid.
	 */
	public static boolean wbIsLoggedIn() {
		Oauth2AccessToken token = getInstance().mAccessToken;
		return token != null && token.isSessionValid();
	}

	public static void wbLogin() {
		wbHandler.sendEmptyMessage(0);
	}

	public static void wbLogout() {
		getInstance().onLogout();
	}

	private void onLogout() {
		// Clears only the in-memory token, and the logout is always reported as a success.
		mAccessToken = null;
		SnsHelper.onLogout(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_SUC);
	}

	public static void wbPublish(String publishContent) {
		mWBPublishContent = publishContent;
		wbHandler.sendEmptyMessage(1);
	}

	final void wbDoPublish() {
		// This object is the listener, so the results arrive in onComplete, onError or
		// onIOException below.
		new StatusesAPI(mAccessToken).update(mWBPublishContent, this);
	}

	public void init(Activity activity) {
		topActivity = activity;
		mWeibo = Weibo.getInstance(SdkDefine.kWeibo_ID, SdkDefine.kWeibo_URL);
		// The handler binds to the calling thread's Looper, so authorization and publishing run on
		// that thread.
		wbHandler = new KshWeiboHandler();
	}

	public void wbAuthorize() {
		mWeibo.authorize(topActivity, new AuthDialogListener());
	}

	class AuthDialogListener implements WeiboAuthListener {
		/**
		 * Cancel, dialog error and SDK exception all show the same long error toast and report a
		 * failed login.
		 */
		@Override
		public void onCancel() {

			Toast.makeText(topActivity, R.string.wb_bind_error, Toast.LENGTH_LONG).show();
			SnsHelper.onLogin(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_FAIL);
		}

		@Override
		public void onComplete(Bundle values) {
			// The token and its lifetime are read as strings from the dialog's result bundle.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			KshWeibo.getInstance().mAccessToken = new Oauth2AccessToken(token, expires_in);

			// Only a valid session is persisted, toasted and reported as a successful login.
			if (KshWeibo.getInstance().mAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(KshWeibo.getInstance().topActivity, KshWeibo.getInstance().mAccessToken);
				Toast.makeText(KshWeibo.getInstance().topActivity, R.string.wb_bind_suc, Toast.LENGTH_SHORT).show();
				SnsHelper.onLogin(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_SUC);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(KshWeibo.getInstance().topActivity, R.string.wb_bind_error, Toast.LENGTH_LONG).show();
			SnsHelper.onLogin(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_FAIL);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(topActivity, R.string.wb_bind_error, Toast.LENGTH_LONG).show();
			SnsHelper.onLogin(eSnsType.kWeibo, eSnsStatus.SNS_STATUS_FAIL);
		}
	}

	// The publish request answers on any thread; the result is shown on wbHandler's.
	@Override
	public void onComplete(String response) {
		wbHandler.post(new KshWeiboPublishSuccess(this));
	}

	@Override
	public void onError(WeiboException e) {
		wbHandler.post(new KshWeiboPublishFailure(this));
	}

	@Override
	public void onIOException(IOException e) {
		wbHandler.post(new KshWeiboPublishFailure(this));
	}
}
