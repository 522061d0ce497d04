/*
 * Posts one prepare-payment record on its own thread. An "ok" reply sets StatReporter.prepayId
 * from the reply's integer "data", which the next confirm record carries; any other outcome
 * appends the record to the pending "prepareKey" list.
 */
package org.cocos2dx.stat;

import org.cocos2dx.PBInstance;
import org.cocos2dx.util.HttpUtils;
import org.json.JSONObject;

final class PreparePayTask extends Thread
{

	private final String requestParams;

	PreparePayTask(String params)
	{
		this.requestParams = params;
	}

	/**
	 * The prepare report's URL; RetryConfirmTask sends pending prepares there too.
	 */
	static String getUrl()
	{
		String url;
		if (PBInstance.getTestUrlEnabled())
		{
			url = "http://203.0.113.11/wsdf1/put/";
		}
		else
		{
			url = "http://stat.example?p1/put/";
		}
		return url;
	}

	@Override
	public final void run()
	{
		try
		{
			boolean isSaveFail = true;

			String url = getUrl();

			// send url request
			String retStr = HttpUtils.post(url, requestParams);

			PBInstance.LogD("PBDataStat", "preparePay url : " + url);
			PBInstance.LogD("PBDataStat", "preparePay param : " + requestParams);
			PBInstance.LogD("PBDataStat", "preparePay ret : " + retStr);

			if (retStr != null)
			{
				JSONObject jsonBack = new JSONObject(retStr);
				String statusString = jsonBack.getString("status");

				if (statusString.equals("ok"))
				{
					// The integer is turned into a string. A missing or non-integer "data" throws
					// before prepayId is set, so the record is saved as pending even though the
					// status was "ok".
					StatReporter.prepayId = "" + jsonBack.getInt("data");
					isSaveFail = false;
				}
			}

			if (isSaveFail)
			{
				StatReporter.savePendingRecord("prepareKey", requestParams);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			StatReporter.savePendingRecord("prepareKey", requestParams);
		}
	}

}
