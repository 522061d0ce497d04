package org.cocos2dx.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import org.cocos2dx.PBAppInfo;
import org.cocos2dx.PBInstance;

/**
 * Device and app facts for the SDK's reports. None of the getters returns null, because the
 * reports put their values into a Hashtable.
 */
public final class SystemUtils
{
	/**
	 * The activity given to PBInstance.initialized, null before it.
	 */
	public static Activity getContext()
	{
		PBAppInfo appInfo = PBInstance.getCurrentAppInfo();
		return appInfo != null ? appInfo.mActivity : null;
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getAppId()
	{
		return PBInstance.getCurrentAppInfo().mAppID;
	}

	public static String getPath()
	{
		return PBInstance.getCurrentAppInfo().mPathID;
	}

	/**
	 * One id per device and install: the md5 of the device id and the MAC address.
	 */
	public static String getUid()
	{
		return md5(getDeviceId() + getMacAddress());
	}

	/**
	 * The Android id; the IMEI is not read, as it needs a permission the app does not ask for.
	 */
	public static String getDeviceId()
	{
		String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static String getMacAddress()
	{
		WifiManager wifiMan = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan != null ? wifiMan.getConnectionInfo() : null;
		if (wifiInfo != null && wifiInfo.getMacAddress() != null)
		{
			return wifiInfo.getMacAddress();
		}
		return "";
	}

	public static String getVersionName()
	{
		PackageInfo pi = getPackageInfo();
		return pi != null && pi.versionName != null ? pi.versionName : "";
	}

	public static int getVersionCode()
	{
		PackageInfo pi = getPackageInfo();
		return pi != null ? pi.versionCode : 0;
	}

	private static PackageInfo getPackageInfo()
	{
		try
		{
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String getExtraInfo()
	{
		return PBInstance.getSDKVersion();
	}

	/**
	 * Lower-case hex of the md5 of the text's UTF-8 bytes.
	 */
	public static String md5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static Map.Entry[] sortParams(Hashtable<String, String> params)
	{
		Map.Entry[] entries = params.entrySet().toArray(new Map.Entry[0]);
		Arrays.sort(entries, new Comparator<Map.Entry>()
		{
			@Override
			public int compare(Map.Entry a, Map.Entry b)
			{
				return ((String) a.getKey()).compareTo((String) b.getKey());
			}
		});
		return entries;
	}

	/**
	 * k=v pairs joined by '&'. The values are taken as they are: callers encode them.
	 */
	public static String buildQueryString(Map.Entry[] entries)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry entry : entries)
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public static String buildSign(Map.Entry[] entries)
	{
		return md5(buildQueryString(entries));
	}

	/**
	 * Adds the app id, path and uid to params, and returns them as a query string that ends with
	 * their sign.
	 */
	public static String buildSignedParams(Hashtable<String, String> params)
	{
		params.put("appid", getAppId());
		params.put("path", getPath());
		params.put("uid", getUid());
		Map.Entry[] entries = sortParams(params);
		return buildQueryString(entries) + "&sign=" + buildSign(entries);
	}
}
