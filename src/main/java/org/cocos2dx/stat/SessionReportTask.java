package org.cocos2dx.stat;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.PBInstance;
import org.cocos2dx.util.HttpUtils;

final class SessionReportTask extends Thread
{

	private final String requestUrl;
	private final SharedPreferences sessionsInfo;
	// the records as they were when the url was built
	private final Map<String, ?> sentRecords;

	SessionReportTask(String url, SharedPreferences sp)
	{
		this.requestUrl = url;
		this.sessionsInfo = sp;
		this.sentRecords = new HashMap<String, Object>(sp.getAll());
	}

	@Override
	public final void run()
	{
		// send url request
		String retStr = HttpUtils.post(requestUrl, "");

		PBInstance.LogD("PBDataStat", "session ret : " + retStr);

		if (StatReporter.isStatusOk(retStr))
		{
			// a record changed since it was sent is kept for the next report; so is today's, which
			// refreshSession counts this session in, maybe only after this reply
			SharedPreferences.Editor e = sessionsInfo.edit();
			for (Map.Entry<String, ?> entry : sentRecords.entrySet())
			{
				if (!entry.getKey().equals(StatReporter.getDateString())
					&& entry.getValue().equals(sessionsInfo.getString(entry.getKey(), null)))
				{
					e.remove(entry.getKey());
				}
			}
			e.commit();
		}
	}

}
