package org.cocos2dx.feedback;

import android.net.Uri;

import java.util.Hashtable;

import org.cocos2dx.PBFeedbackListener;
import org.cocos2dx.PBInstance;
import org.cocos2dx.stat.StatReporter;
import org.cocos2dx.util.HttpUtils;
import org.cocos2dx.util.SystemUtils;

/**
 * Feedback client: one message at most every MIN_INTERVAL_MS, of 1 to MAX_LENGTH characters.
 */
public final class FeedbackClient
{

	private static final int MAX_LENGTH = 500;
	private static final long MIN_INTERVAL_MS = 60 * 1000;
	private static long lastSendTime = 0;

	/**
	 * Checks are answered at once on the caller's thread; a message that passes them is sent on a
	 * thread of its own and answered there.
	 */
	public static void send(String content, String note, final PBFeedbackListener listener)
	{
		if (content == null || content.length() == 0 || content.length() > MAX_LENGTH)
		{
			listener.FeedbackResult(PBFeedbackListener.RESULT_CODE_LENGTH_ERROR, "content must be 1 to " + MAX_LENGTH + " characters");
			return;
		}
		long now = System.currentTimeMillis();
		if (lastSendTime != 0 && now - lastSendTime < MIN_INTERVAL_MS)
		{
			listener.FeedbackResult(PBFeedbackListener.RESULT_CODE_TOO_FREQUENTLY, "feedback sent too frequently");
			return;
		}
		lastSendTime = now;

		final String url;
		if (PBInstance.getTestUrlEnabled())
		{
			url = "http://203.0.113.9/feedback/";
		}
		else
		{
			url = "http://stat.example/feedback/";
		}

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("content", Uri.encode(content));
		params.put("note", Uri.encode(note != null ? note : ""));
		final String requestParams = SystemUtils.buildSignedParams(params);

		new Thread()
		{
			@Override
			public void run()
			{
				// send url request
				String retStr = HttpUtils.post(url, requestParams);

				PBInstance.LogD("PBFeedback", "feedback url : " + url);
				PBInstance.LogD("PBFeedback", "feedback ret : " + retStr);

				if (StatReporter.isStatusOk(retStr))
				{
					listener.FeedbackResult(PBFeedbackListener.RESULT_CODE_SUCCESS, retStr);
				}
				else
				{
					listener.FeedbackResult(PBFeedbackListener.RESULT_CODE_ERROR_UNKONW, retStr);
				}
			}
		}.start();
	}

}
