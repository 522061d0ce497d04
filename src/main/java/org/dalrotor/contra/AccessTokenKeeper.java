/*
 * Writes a Weibo OAuth token and its expiry time to the private com_weibo_sdk_android preferences,
 * under token and expiresTime. commit writes them synchronously, and WeiboTest reads the token
 * back from there.
 */
package org.dalrotor.contra;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo token and its expiry in SharedPreferences.
 */
public class AccessTokenKeeper
{
	private static final String kPreferencesName = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token)
	{
		SharedPreferences pref = context.getSharedPreferences(kPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}
}
