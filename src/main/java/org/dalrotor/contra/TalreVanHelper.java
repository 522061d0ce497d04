/*
 * Starts TalreVanSDK with this build's id and secret from SdkDefine, and reports an app open.
 */
package org.dalrotor.contra;

import android.app.Activity;

import com.talrevan.TalreVanSDK;

public class TalreVanHelper
{
	public static void onCreate(Activity activity)
	{
		TalreVanSDK.initialize(activity, SdkDefine.kTalreVan_ID, SdkDefine.kTalreVan_Secret);
	}

	public static void onStart()
	{
		TalreVanSDK.reportOpen();
	}
}
