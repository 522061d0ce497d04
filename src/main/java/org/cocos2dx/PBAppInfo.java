/*
 * Holds the Activity, app ID and path ID; PBInstance needs all three non-null and both IDs
 * non-empty.
 */
package org.cocos2dx;

import android.app.Activity;

//AppInfo for SDK
public class PBAppInfo {
	private static final String sdktestma = "-79263552";

	public Activity mActivity = null;
	public String mAppID = "";
	public String mPathID = "";

	public PBAppInfo(Activity curActivity,String appID,String pathID) {
		mActivity = curActivity;
		mAppID = appID;
		mPathID = pathID;
	}
}
