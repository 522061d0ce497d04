/*
 * Resends the pending confirm records and then the pending prepare records stored in
 * "iapRreference", each list being the ";"-joined string built by StatReporter.savePendingRecord.
 * Prepares are sent only after the confirm post succeeds. With no confirms stored, or when the
 * confirm post fails or throws, nothing is sent and both lists stay as they are.
 */
package org.cocos2dx.stat;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.PBInstance;
import org.cocos2dx.util.HttpUtils;
import org.cocos2dx.util.SystemUtils;
import org.json.JSONObject;

final class RetryConfirmTask extends Thread
{

	@Override
	public final void run()
	{
		SharedPreferences iapData = SystemUtils.getContext().getSharedPreferences("iapRreference", Context.MODE_PRIVATE);
		String confirms = iapData.getString("confirmKey", "");
		String prepares = iapData.getString("prepareKey", "");
		
		if (confirms.length() > 0)
		{
			try
			{
				boolean isSaveFail = true;
				
				String url;
				if (PBInstance.getTestUrlEnabled())
				{
					url = "http://203.0.113.11/www/?p1/doput";
				}
				else
				{
					url = "http://stat.example?p1/doput";
				}

				// send url request
				String retStr = HttpUtils.post(url, confirms);

				PBInstance.LogD("PBDataStat", "confirmPay url : " + url);
				PBInstance.LogD("PBDataStat", "confirmPay param : " + confirms);
				PBInstance.LogD("PBDataStat", "confirmPay ret : " + retStr);
				
				if (retStr != null)
				{
					JSONObject jsonBack = new JSONObject(retStr);
					String statusString = jsonBack.getString("status");

					if (statusString.equals("ok"))
					{
						isSaveFail = false;
					}
				}
				
				// Both keys are cleared before the prepares are resent, so a failed prepare post
				// leaves just that batch, saved again as the only record.
				if (!isSaveFail)
				{
					//update
					SharedPreferences.Editor e = iapData.edit();
					e.putString("prepareKey", "");
					e.putString("confirmKey", "");
					e.commit();
					// the pending prepares go to PreparePayTask's url; ones that fail are saved again
					if (prepares.length() > 0 && !StatReporter.isStatusOk(HttpUtils.post(PreparePayTask.getUrl(), prepares)))
					{
						StatReporter.savePendingRecord("prepareKey", prepares);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
