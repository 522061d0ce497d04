/*
 * Sends a redeem code in a background thread, signed with the app id, path and uid by
 * SystemUtils.buildSignedParams. It posts to the test or live redeem URL, parses the JSON reply
 * and answers the listener on that same thread.
 */
package org.cocos2dx.redeem;

import android.net.Uri;

import java.util.Hashtable;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBRedeemListener;
import org.cocos2dx.util.HttpUtils;
import org.cocos2dx.util.SystemUtils;
import org.json.JSONObject;

/**
 * Redeem client. The server answers {"status":"ok","data":N} for a redeemed code, or
 * {"status":"fail","code":K,"msg":...} with K one of PBRedeemListener's failure codes.
 */
public final class RedeemClient
{

	/**
	 * Sends the code on a thread of its own and answers the listener there.
	 */
	public static void redeem(final String code, final PBRedeemListener listener)
	{
		// Every step, the signing included, runs off the caller's thread, so redeem returns at
		// once and the listener is never called on the caller's thread.
		new Thread()
		{
			@Override
			public void run()
			{
				String url;
				if (PBInstance.getTestUrlEnabled())
				{
					url = "http://203.0.113.9/redeem/";
				}
				else
				{
					url = "http://stat.example/redeem/";
				}

				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("code", Uri.encode(code));
				String requestParams = SystemUtils.buildSignedParams(params);

				// send url request
				String retStr = HttpUtils.post(url, requestParams);

				PBInstance.LogD("PBRedeem", "redeem url : " + url);
				PBInstance.LogD("PBRedeem", "redeem param : " + requestParams);
				PBInstance.LogD("PBRedeem", "redeem ret : " + retStr);

				// HttpUtils.post gives null both for a network error and for any answer other than
				// 200, so both become RESULT_CODE_ERROR_UNKONW.
				if (retStr == null)
				{
					listener.RedeemFailed(PBRedeemListener.RESULT_CODE_ERROR_UNKONW, "no answer from the server");
					return;
				}
				int result;
				String description;
				boolean isOk;
				// A missing status, or a missing data or code field, throws and ends as
				// RESULT_CODE_DATA_FORMAT; a missing msg becomes the empty string.
				try
				{
					JSONObject jsonBack = new JSONObject(retStr);
					isOk = jsonBack.getString("status").equals("ok");
					// For example {"status":"ok","data":5} gives RedeemSuccess(5), and
					// {"status":"fail","code":1} gives RedeemFailed(1, ""); any status but ok
					// counts as a failure.
					result = isOk ? jsonBack.getInt("data") : jsonBack.getInt("code");
					description = jsonBack.optString("msg");
				}
				catch (Exception e)
				{
					listener.RedeemFailed(PBRedeemListener.RESULT_CODE_DATA_FORMAT, retStr);
					return;
				}
				// The listener is called outside the try, so an exception thrown by the listener
				// is not reported as a data format error.
				if (isOk)
				{
					listener.RedeemSuccess(result);
				}
				else
				{
					listener.RedeemFailed(result, description);
				}
			}
		}.start();
	}

}
