/*
 * A thread that posts an empty body to the install report URL. Only when StatReporter.isStatusOk
 * accepts the reply does it store isNewUser as false; after a failed post the flag stays as it
 * was.
 */
package org.cocos2dx.stat;

import android.content.SharedPreferences;

import org.cocos2dx.PBInstance;
import org.cocos2dx.util.HttpUtils;

final class InstallReportTask extends Thread
{

	private final String requestUrl;
	private final SharedPreferences statData;

	InstallReportTask(String url, SharedPreferences sp)
	{
		this.requestUrl = url;
		this.statData = sp;
	}

	@Override
	public final void run()
	{
		// send url request
		String retStr = HttpUtils.post(requestUrl, "");

		PBInstance.LogD("PBDataStat", "install ret : " + retStr);

		if (StatReporter.isStatusOk(retStr))
		{
			SharedPreferences.Editor e = statData.edit();
			e.putBoolean("isNewUser", false);
			e.commit();
		}
	}

}
