/*
 * A thread that posts an empty body to the update report URL. Only when StatReporter.isStatusOk
 * accepts the reply does it store the version code it was built with under VersionCode; after a
 * failed post the stored value stays as it was.
 */
package org.cocos2dx.stat;

import android.content.SharedPreferences;

import org.cocos2dx.PBInstance;
import org.cocos2dx.util.HttpUtils;

final class UpdateReportTask extends Thread
{

	private final String requestUrl;
	private final SharedPreferences statData;
	private final int versionCode;

	UpdateReportTask(String url, SharedPreferences sp, int version)
	{
		this.requestUrl = url;
		this.statData = sp;
		this.versionCode = version;
	}

	@Override
	public final void run()
	{
		// send url request
		String retStr = HttpUtils.post(requestUrl, "");

		PBInstance.LogD("PBDataStat", "update ret : " + retStr);

		if (StatReporter.isStatusOk(retStr))
		{
			SharedPreferences.Editor e = statData.edit();
			e.putInt("VersionCode", versionCode);
			e.commit();
		}
	}

}
