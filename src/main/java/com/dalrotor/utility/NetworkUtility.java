/*
 * Finds a network interface's hardware address through java.net and formats it as colon-separated
 * uppercase hex pairs, logging each step through KshLog; getWifiMacAddress is the public entry.
 */
package com.dalrotor.utility;

import android.app.Activity;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtility {
	private static Activity mActivity = null;
	private final static String kLogTag = "NetworkUtility";
	private static final String sdktestma = "-79263551";
	
	private static String getMacAddress(String targetInterface) {
		KshLog.DLog(kLogTag, "getMacAddress:" + targetInterface);
		try {
			// Any exception, including one from getNetworkInterfaces, is caught below and yields
			// null.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			KshLog.DLog(kLogTag, "network interface len is " + interfaces.size());
			for (NetworkInterface networkInterface : interfaces) {
				KshLog.DLog(kLogTag, "network interface name is: " +networkInterface.getName());
				// With a null target the first interface listed is used; otherwise interfaces
				// whose names differ, ignoring case, are skipped.
				if (null != targetInterface && !networkInterface.getName().equalsIgnoreCase(targetInterface)) {
					continue;
				}
				byte[] macBytes = networkInterface.getHardwareAddress();
				// The first match decides the result: without a hardware address the search stops
				// here instead of trying later interfaces.
				if (macBytes == null) {
					KshLog.DLog(kLogTag, "can not find mac address for " + targetInterface);
					return null;
				}

				StringBuilder mac = new StringBuilder();
				for (byte b : macBytes) {
					// Bytes 10 and -1 become "0A:FF"; the separator goes before every pair but the
					// first.
					mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
				}
				KshLog.DLog(kLogTag, "mac address is " + mac);
				return mac.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public static String getWifiMacAddress() {
		// Looks up the Wi-Fi interface, "wlan0", matched case-insensitively.
		return getMacAddress("wlan0");		
	}
	
	public static void init(Activity activity) {
		mActivity = activity;
	}
	
	public static boolean isNetworkAvailable() {
		return true;
	}
}
