/*
 * Posts one confirm-payment record off the calling thread. Unless the server replies with JSON
 * status "ok", it appends the record to the pending "confirmKey" list that RetryConfirmTask
 * resends later.
 */
package org.cocos2dx.stat;

import org.cocos2dx.PBInstance;
import org.cocos2dx.util.HttpUtils;
import org.json.JSONObject;

final class ConfirmPayTask extends Thread
{

	private final String requestParams;

	ConfirmPayTask(String params)
	{
		this.requestParams = params;
	}

	@Override
	public final void run()
	{
		try
		{
			// Stays true until an "ok" reply is seen.
			boolean isSaveFail = true;

			String url;
			if (PBInstance.getTestUrlEnabled())
			{
				url = "http://203.0.113.11/www/?p1/doput";
			}
			else
			{
				url = "http://stat.example/doput";
			}

			// send url request
			String retStr = HttpUtils.post(url, requestParams);

			PBInstance.LogD("PBDataStat", "confirmPay url : " + url);
			PBInstance.LogD("PBDataStat", "confirmPay param : " + requestParams);
			PBInstance.LogD("PBDataStat", "confirmPay ret : " + retStr);

			// A null reply, a non-"ok" status, unparsable JSON or a network exception all end in
			// the same append.
			if (retStr != null)
			{
				JSONObject jsonBack = new JSONObject(retStr);
				String statusString = jsonBack.getString("status");

				if (statusString.equals("ok"))
				{
					isSaveFail = false;
				}
			}

			if (isSaveFail)
			{
				StatReporter.savePendingRecord("confirmKey", requestParams);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			StatReporter.savePendingRecord("confirmKey", requestParams);
		}
	}

}
