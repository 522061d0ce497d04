/*
 * Collects app statistics and payment reports. Install, version-update and session reports go out
 * as signed query URLs from buildUrl, while prepare and confirm records are comma-joined strings
 * with an appended MD5 that PreparePayTask and ConfirmPayTask post. Records that cannot be sent
 * wait in "iapRreference" for RetryConfirmTask. Daily session stats live in "sessionsInfo" as
 * "time&count&duration" strings keyed by date, and refreshSession must run before updatePlayTime
 * because it sets the shared sessionKey and sessionStartTime.
 */
package org.cocos2dx.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.format.Time;

import java.util.Hashtable;
import java.util.Map;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBPaymentInfo;
import org.cocos2dx.util.SystemUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatReporter
{

	/**
	 * Set by refreshSession and read by updatePlayTime: the millisecond clock at refresh, and the
	 * date key of that day's record.
	 */
	private static long sessionStartTime = 0;
	private static String sessionKey = "";
	/**
	 * Written by PreparePayTask after an "ok" reply and copied into each confirm record; it starts
	 * empty, so a confirm sent before any successful prepare carries an empty field.
	 */
	static String prepayId ="";
	
	public static void reportInstall()
	{
		// Stays true when no preferences are available or the flag was never stored, so the
		// install report goes out unless "isNewUser" is false.
		boolean isNewUser = true;
		SharedPreferences sp = getStatPreferences();
		if(sp != null)
		{
			isNewUser = sp.getBoolean("isNewUser", true);
			
			String firstOpenTime = sp.getString("firstOpenTime", null);
			// Only the first run stores the open time; buildUrl("install") reads it back so a
			// later install report keeps that time.
			if(firstOpenTime == null)
			{
				// The "%20" is an already URL-encoded space, since these times go straight into
				// query strings.
				firstOpenTime = getDateString() + "%20" + getTimeString();
				SharedPreferences.Editor e = sp.edit();
				e.putString("firstOpenTime", firstOpenTime);
				e.commit();
				PBInstance.LogD("PBDataStat", "Record FirstGame Time : " + firstOpenTime);
			}
		}
		
		if(isNewUser && SystemUtils.isNetworkAvailable())
		{
			new InstallReportTask(buildUrl("install"),sp).start();
		}
	}
	
	public static void reportPrepare(PBPaymentInfo payInfo)
	{
		if(payInfo == null) return;
		
		// Fields are joined by commas in a fixed order and the MD5 of exactly this string is
		// appended as the last field; offline, the record goes straight to "prepareKey".
		String contents = SystemUtils.getAppId()+","+SystemUtils.getPath()+","
				+ payInfo.mPayModeName+","+SystemUtils.getUid()+","+SystemUtils.getMacAddress()+","
				+ SystemUtils.getDeviceId()
				+","+payInfo.mProductCoins+","+payInfo.mProductPrice+","+Build.MANUFACTURER+"-"+Build.MODEL
				+","+getDateString() + "%20" + getTimeString()+","+SystemUtils.getVersionName()+"-"+SystemUtils.getVersionCode()+","
				+ payInfo.mProductID+","+SystemUtils.getExtraInfo();
		
		String md5Str = SystemUtils.md5(contents);
		String preInfo = contents + "," + md5Str;

		if(!SystemUtils.isNetworkAvailable())
		{
			savePendingRecord("prepareKey", preInfo);
		}
		else
		{
			new PreparePayTask(preInfo).start();
		}
	}
	
	public static void reportConfirm(PBPaymentInfo payInfo,String orderId)
	{
		if(payInfo == null) return;
		
		// Same layout as the prepare record, plus orderId and prepayId after the device model and
		// an empty field after the time (the ",,").
		String contents = SystemUtils.getAppId()+","+SystemUtils.getPath()+","
				+ payInfo.mPayModeName+","+SystemUtils.getUid()+","+SystemUtils.getMacAddress()+","
				+SystemUtils.getDeviceId()
				+","+payInfo.mProductCoins+","+payInfo.mProductPrice+","+Build.MANUFACTURER+"-"+Build.MODEL
				+","+orderId+","+prepayId+","+getDateString() + "%20" + getTimeString()+",,"+SystemUtils.getVersionName()+"-"+SystemUtils.getVersionCode()+","
				+ payInfo.mProductID+","+SystemUtils.getExtraInfo();
		
		String md5Str = SystemUtils.md5(contents);
		String confirmInfo = contents + "," + md5Str;
		if(!SystemUtils.isNetworkAvailable())
		{
			savePendingRecord("confirmKey", confirmInfo);
		}
		else
		{
			new ConfirmPayTask(confirmInfo).start();
		}
	}
	
	public static void reportVersionUpdate()
	{
		SharedPreferences sp = getStatPreferences();
		
		if(sp != null)
		{
			int curVersion = SystemUtils.getVersionCode();
			int versionInfo = sp.getInt("VersionCode", -1);
			
			// The first run only stores the current version code; later, a larger code starts an
			// update report, while an equal or smaller one does nothing.
			if(-1 == versionInfo)
			{
				SharedPreferences.Editor e = sp.edit();
				e.putInt("VersionCode", curVersion);
				e.commit();
			}
			else if(curVersion > versionInfo)
			{
				if(SystemUtils.isNetworkAvailable())
				{
					new UpdateReportTask(buildUrl("update"), sp,curVersion).start();
				}
			}
		}
	}
	
	/**
	 * Synchronized so concurrent tasks do not lose each other's appends. Records are joined with
	 * ";", e.g. stored "A" plus new "B" becomes "A;B", and an empty stored value simply becomes
	 * the new record.
	 */
	static synchronized void savePendingRecord(String type,String info)
	{
		SharedPreferences sp = SystemUtils.getContext().getSharedPreferences("iapRreference", Context.MODE_PRIVATE);
		
		String pendingRecord = sp.getString(type, "");
		if (pendingRecord.length() > 0)
		{
			pendingRecord += ";" + info;
		}
		else
		{
			pendingRecord  = info;
		}
		
		SharedPreferences.Editor e = sp.edit();
		e.putString(type, pendingRecord);
		e.commit();
		PBInstance.LogD("PBDataStat", "Record "+type+" : " + pendingRecord);
	}
	

	public static String getUpdateUrl()
	{
		return buildUrl("v2update");
	}
	

	
	/**
	 * A null or non-JSON reply, or one without "status", throws inside the try and yields false.
	 */
	public static boolean isStatusOk(String retStr)
	{
		boolean isOk = false;
		
		try
		{
			JSONObject jsonBack  = new JSONObject(retStr);
			String statusString = jsonBack .getString("status");
			
			if(statusString.equals("ok"))
			{
				isOk = true;
			}

			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isOk;
	}
	
	/**
	 * Every URL carries the same app and device parameters, with op naming the report and time set
	 * per report.
	 */
	private static String buildUrl(String subPath)
	{
		//params
		Hashtable<String, String> params = new Hashtable<String, String>();

		//basic info
		params.put("path", SystemUtils.getPath());
		params.put("uid", SystemUtils.getUid());
		params.put("version", SystemUtils.getVersionName());
		params.put("appid", SystemUtils.getAppId());
		params.put("versioncode", ""+ SystemUtils.getVersionCode());
		params.put("os", Build.VERSION.RELEASE);
		params.put("mac", SystemUtils.getMacAddress());
		params.put("device", Build.MANUFACTURER + "-" + Build.MODEL);
		params.put("op", subPath);
		params.put("ver", "1.3");
		
		// The install report uses the stored first-open time when there is one, falling back to
		// now.
		if(subPath.equals("install"))
		{
			String timeString = getDateString() + "%20" + getTimeString();
			SharedPreferences st = getStatPreferences();
			if(st != null)
			{
				timeString =  st.getString("firstOpenTime", timeString);
			}
			PBInstance.LogD("PBDataStat", "getFirstOpenTime : "+ timeString);
			params.put("time", timeString);
		}
		else
		{
			params.put("time", getDateString() + "%20" + getTimeString());
		}
		
		if(subPath.equals("session"))
		{
			params.put("data", buildSessionData());
		}
		
		//calculate sign
		Map.Entry[] entries = SystemUtils.sortParams(params);
		String query = SystemUtils.buildQueryString(entries);
		String sign = SystemUtils.buildSign(entries);

		String url = "";
		if(PBInstance.getTestUrlEnabled())
		{
			url += "http://203.0.113.9/av2/";
		}
		else
		{
			url += "http://stat.example/?A2/v2/";
		}

		url += query +"&sign="+ sign;

		PBInstance.LogD("PBDataStat", "operation :" + subPath + ", url : " +url);
		
		return url;
		
	}

	public static void reportSession()
	{
		if (SystemUtils.isNetworkAvailable())
		{
			SharedPreferences sessionsInfo = SystemUtils.getContext().getSharedPreferences("sessionsInfo", Context.MODE_PRIVATE);
			if (sessionsInfo.getAll().size() != 0)
			{
				new SessionReportTask(buildUrl("session"), sessionsInfo).start();
			}
		}
	}
	
	/**
	 * Records look like "09:15:02&3&120": before the first '&' is the day's first open time,
	 * between the first and last '&' the open count, and after the last '&' the total seconds
	 * played.
	 */
	private static String getSessionTime(String sessionRecord)
	{
		return sessionRecord.substring(0, sessionRecord.indexOf('&'));
	}
	
	public static void refreshSession()
	{
		SharedPreferences sessionsInfo = SystemUtils.getContext().getSharedPreferences("sessionsInfo", Context.MODE_PRIVATE);
		// One record per calendar day: reopening on the same day keeps its time and duration and
		// adds one to the count, e.g. "09:15:02&3&120" becomes "09:15:02&4&120".
		sessionKey = getDateString();
		sessionStartTime = System.currentTimeMillis();
		
		String sessionRecord = sessionsInfo.getString(sessionKey, null);
		
		String updatedRecord;
		String sessionTime;
		int duration = 0;
		int count = 1;
		if(sessionRecord == null)
		{
			sessionTime = getTimeString();
		}
		else
		{
			sessionTime = getSessionTime(sessionRecord);
			count = getSessionCount(sessionRecord) + 1;
			duration = getSessionDuration(sessionRecord);
		}
		updatedRecord = sessionTime + "&" + count + "&" + duration;

		PBInstance.LogD("PBDataStat", "refreshSessionData : "+ updatedRecord);
		
		SharedPreferences.Editor e = sessionsInfo.edit();
		e.putString(sessionKey, updatedRecord);
		e.commit();
	}
	
	private static int getSessionCount(String sessionRecord)
	{
		return Integer.parseInt(sessionRecord.substring(sessionRecord.indexOf('&') + 1, sessionRecord.lastIndexOf('&')));
	}
	
	public static void updatePlayTime()
	{
		SharedPreferences sessionsInfo = SystemUtils.getContext().getSharedPreferences("sessionsInfo", Context.MODE_PRIVATE);
		String sessionRecord = sessionsInfo.getString(sessionKey, null);
		
		try
		{
			String sessionTime = getSessionTime(sessionRecord);
			int count = getSessionCount(sessionRecord);
			// Adds the whole seconds since the last refreshSession to the stored total. With no
			// record stored under sessionKey, getSessionTime throws on null and the failure is
			// only logged.
			int duration = getSessionDuration(sessionRecord) + (int) ((System.currentTimeMillis() - sessionStartTime)/1000);
			
			String updatedRecord = sessionTime + "&" + count + "&" + duration;
			SharedPreferences.Editor e = sessionsInfo.edit();
			e.putString(sessionKey, updatedRecord);
			e.commit();
			
			PBInstance.LogD("PBDataStat", "StatData : "+ updatedRecord);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			PBInstance.LogD("PBDataStat", "Update user play time failed!");
		}
	}
	
	private static int getSessionDuration(String sessionRecord)
	{
		return Integer.parseInt(sessionRecord.substring(sessionRecord.lastIndexOf('&') + 1));
	}
	
	/**
	 * Retries run only when the network is available; otherwise the pending lists wait for the
	 * next call.
	 */
	public static void retryPendingConfirm()
	{
		//retry
		if(SystemUtils.isNetworkAvailable())
		{
			new RetryConfirmTask().start();
		}
	}
	
    /**
     * Null when SystemUtils has no context; reportInstall, reportVersionUpdate and buildUrl each
     * check for that.
     */
    private static SharedPreferences getStatPreferences()
    {
    	return SystemUtils.getContext()!=null ? 
    			SystemUtils.getContext().getSharedPreferences("StatPreference",Context.MODE_PRIVATE) : null ;
    }
    
    static String getDateString()
	{
		Time now = new Time();
		now.setToNow();
		// Time.month counts from 0, hence the +1; this string is also the sessionsInfo key.
		return String.format("%04d-%02d-%02d", now.year, now.month + 1, now.monthDay);
	}
	
	private static String getTimeString()
	{
		Time now = new Time();
		now.setToNow();
		return String.format("%02d:%02d:%02d", now.hour, now.minute, now.second);
	}
	
	/**
	 * Builds a JSON array with one object per stored day, e.g. {"ostime":"<date>
	 * 09:15:02","stime":120,"snum":3}. An entry whose put fails is skipped, and the array is
	 * URI-encoded for the query.
	 */
	private static String buildSessionData()
	{
		SharedPreferences sessionsInfo = SystemUtils.getContext().getSharedPreferences("sessionsInfo", Context.MODE_PRIVATE);
		Map<String, ?> userSessions = sessionsInfo.getAll();
		String data = "[";
		for (Map.Entry<String, ?> entry : userSessions.entrySet())
		{
			String dateAndTime = entry.getKey() + " " + getSessionTime((String) entry.getValue());

			JSONObject object;
			try
			{
				object = new JSONObject();
				object.put("ostime", dateAndTime);
				object.put("stime", getSessionDuration((String) entry.getValue()));
				object.put("snum", getSessionCount((String) entry.getValue()));

				String item = object.toString();
				if (data.length() > 1)
				{
					data += ",";
				}
				data += item;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		data += "]";

		PBInstance.LogD("PBDataStat", "SessionData : "+ data);
		return Uri.encode(data);
	}
}
