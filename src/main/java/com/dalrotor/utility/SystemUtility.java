/*
 * Checks the device for an su binary and for installed packages, using the Activity stored by init
 * for every PackageManager query, so init must run before any package check. getCheatStatus folds
 * the findings into a bit mask, and printHashKeyForFacebook logs Base64 SHA-1 digests of one
 * package's signing certificates.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public class SystemUtility {
	private static Activity mActivity = null;
	private final static String kLogTag = "SystemUtility";
	private static final String sdktestma = "-79263551";
	/**
	 * Each flag is a distinct bit, so several can be ORed together; XiaoMi plus Luckypatcher gives
	 * 1 | 4 = 5.
	 */
	private static final int kCheatNone = 0;
	private static final int kCheatXiaoMi = 1;
	private static final int kCheatLbe = 1 << 1;
	private static final int kCheatLuckypatcher = 1 << 2; 
	
	public static int getCheatStatus() {
		int ret = kCheatNone;
		
		// Package checks run only when an su binary exists; without one the result is kCheatNone
		// (0) whatever is installed.
		if (hasRootPermission()) {
			if (hasPackages("com.miui.home")) {
				ret |= kCheatXiaoMi;
			}
			
			// The LBE list also contains com.miui.home, so a rooted device with that package gets
			// bits 1 and 2 together, giving 3.
			if (hasLbeApps()) {
				ret |= kCheatLbe;
			}
			
			if (hasPackages("com.dimonvideo.luckypatcher")) {
				ret |= kCheatLuckypatcher;
			}
		}
		
		return ret;
		
	}
	
	public static boolean hasLbeApps() {
		return hasPackages("com.lbe.security;com.lbe.security.lite;com.lenovo.safecenter;com.miui.home");
	}
	
	/*
	 * Package names are separated by ';'.
	 */
	private static boolean hasPackages(String targetPackNameList) {
		boolean ret = false;
		
		if (targetPackNameList != null) {
			ret = false;
			// Returns true at the first installed name; a null list yields false.
			String[] targetPackArray = targetPackNameList.split(";");
			for (int i = 0; i < targetPackArray.length; i++) {
			    if (isPackageExist(targetPackArray[i])) {
			        ret = true;
			        break;
			    }
			}
		}
		
		return ret;
	}
	
	public static boolean hasRootPermission() {
		try {
			// Only these two fixed paths are checked; an exception from exists, such as a
			// SecurityException, counts as not rooted.
			return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
		} catch (Exception e) {
			return false;
		}
	}
	
	public static void init(Activity activity) {
		mActivity = activity;
	}
	
	public static boolean isAppInstalled(String packageName) {
		List<PackageInfo> pInfo = mActivity.getPackageManager().getInstalledPackages(0);
		
		// Scans the whole installed list rather than doing a direct lookup, and skips entries with
		// a null name.
		if(pInfo != null) for (int i = 0; i < pInfo.size(); i++) {
			String pn = pInfo.get(i).packageName;
			if (null == pn) continue;
			if (pn.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	private static boolean isPackageExist(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package raises NameNotFoundException, which is swallowed so that the null
            // packageInfo reads as not installed.
            packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
	
	
	public static void printHashKeyForFacebook() {
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo("com.rambo.supersoldier", PackageManager.GET_SIGNATURES);
			for(Signature signature: info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				KshLog.DLog(kLogTag, "hashcode:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			KshLog.DLog(kLogTag, "hashcode error");
		}
	}
}
