/*
 * Gives the rest of the app static access to device, locale, time, licensing, analytics and dialog
 * functions, mostly by forwarding to contra_android, Build, Locale and helper classes. The shared
 * time is m_today, which setToday fills from a GMT server time. Until then the date getters and
 * getDaysToToday return 0 and isTodayInRange returns false. checkLicense and sendHits do not run
 * their work at once; they post it to static Handlers, which Android binds to the looper of the
 * thread that first loads this class.
 */
package org.dalrotor.contra;

import android.os.Build;
import android.os.Handler;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayHandler;
import com.dalrotor.pay.PayManager;
import com.dalrotor.utility.KshLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class SystemInfo 
{
	static final private String sdktestma = "-79263552";
	/**
	 * Powers of two, so each carrier has its own bit.
	 */
	public static final int kCarrier_cm = 1;
	public static final int kCarrier_cu = 2;
	public static final int kCarrier_ct = 4;
	private static String kLogTag = "SystemInfo";
	/**
	 * Null until setToday runs. After that it holds the server instant in the device's default
	 * zone, and the date getters read their fields from it.
	 */
	public static Calendar m_today = null;
	
	/**
	 * getSoundEnabled returns the ordinal, so callers see none as 0, enable as 1 and disable as 2;
	 * reordering the constants changes those numbers.
	 */
	enum eSoundEnableState
	{
		none,
		enable,
		disable
	};

	static Handler mHitsHandler = new Handler();
	static Handler mCheckLicense = new Handler();

	/**
	 * Takes two hops: the event queued on contra_android's view posts the licence check to
	 * mCheckLicense. The check therefore runs on that handler's thread, and this method returns
	 * before it starts.
	 */
	public static void checkLicense()
	{
		contra_android.getView().queueEvent(new Runnable() {
			public void run() {
				mCheckLicense.post(new Runnable() {

					@Override
					public void run() {
						KshLicensing.getInstance().check();
					}
				});
			}
		});
	}

	public static void exitGame()
	{
		contra_android.exitGame();
	}
	
	public static String getAppId() 
	{
		return contra_android.getAppId(); 
	}
	
	public static int getCarrier()
	{
		return contra_android.getCarrier();
	};
	
	public static String getChannel()
	{
		return SystemInfo.getChannelNumber();
	}
	
	public static String getChannelNumber()
	{
		// Zero-pads to six digits, so 1 gives "000001"; a value with more digits prints in full.
		return String.format("%06d", SdkDefine.kChannel_ID);
	}
	
	public static String getDevelopVersion() 
	{
		return contra_android.getDevelopVersion();
	}

	public static String getCountry()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static String getCurrentLanguage()
	{
		String language = getLanguage();
		KshLog.DLog(kLogTag, language);
		// For Chinese, the country code such as "CN" replaces "zh"; other languages return the
		// bare language code, such as "en".
		if(language.equals("zh"))
		{
			language = getCountry();
			KshLog.DLog(kLogTag, language);
		}
		return language;
	}
	
	public static int getDayOfToday()
	{
		return m_today == null? 0 : m_today.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * month is 1-based. The result is positive when the target is earlier: if today is the 10th, a
	 * target on the 8th of the same month gives 2, and a later target gives a negative count.
	 * Without setToday it returns 0, the same value as for today itself.
	 */
	public static int getDaysToToday(int year,int month, int day)
	{
		int result = 0;
		if(m_today != null)
		{
			// Rebuilt at midnight so the time of day in m_today cannot shift the count.
			Calendar today = new GregorianCalendar(m_today.get(Calendar.YEAR), m_today.get(Calendar.MONTH), m_today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			Calendar target = new GregorianCalendar(year, month - 1, day, 0, 0, 0);
			long todayLong = today.getTimeInMillis();
			long targetLong = target.getTimeInMillis();
			long deltaLong = todayLong - targetLong;
			 
			// Rounded, so a 23- or 25-hour day across a daylight-saving change counts as 1 day.
			// A target two days back gives 2.
			result = (int) Math.round(deltaLong / (24.0 * 3600 * 1000));
		}
		return result;
	}
	
	public static String getDeviceManufacturer() 
	{
		return Build.MANUFACTURER;
	}
	
	public static String getDeviceModel() 
	{
		return Build.MODEL;
	}
	
	
	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public static int getMonthOfToday()
	{
		// Calendar months start at 0, so adding 1 gives 1 to 12; 0 means setToday has not run.
		return m_today == null? 0 : m_today.get(Calendar.MONTH) + 1;
	}
	
	public static int getOSVersion() 
	{
		return Build.VERSION.SDK_INT;
	}
	
	public static String getPlatform() 
	{
		return getDeviceManufacturer()+"_"+getDeviceModel();
	}
	
	/**
	 * Only the CM channel reports a state: its handler's sound flag, or enable when no CM handler
	 * is registered. Every other channel gets none.
	 */
	public static int getSoundEnabled()
	{
		int result;
		if(ChannelConfig.isChannelCM())
		{
			PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType( PayFactory.ePayType.eCMPay));
			if(handler == null)
			{
				result = eSoundEnableState.enable.ordinal();
			}
			else
			{
				if(handler.isSoundEnabled())
				{
					result = eSoundEnableState.enable.ordinal();
				}
				else
				{
					result = eSoundEnableState.disable.ordinal();
				}
			}
		}
		else
		{
			result = eSoundEnableState.none.ordinal();
		}
		return result;
	}
	
	public static String getUdid() 
	{
	    return contra_android.getUdid(101, 0);
	}
	
	public static String getUdid(int paysdk, int id) 
	{
	    String udid = contra_android.getUdid(paysdk, id);
	    KshLog.DLog(kLogTag, "get udid:" + udid);
	    return udid;
	}
	
	public static String getVersionNumber() 
	{
		return contra_android.getVersionNumber();
	}
	
	public static int getYearOfToday()
	{
		return m_today == null? 0 : m_today.get(Calendar.YEAR);
	}
	
	/**
	 * Months are 1-based, and both bounds are built in the default time zone. Both bounds are
	 * inclusive, so a time exactly at start or end returns true.
	 */
	public static boolean isTodayInRange(int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond,
			int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond)
	{
		boolean result = false;
		if(m_today == null)
		{
			result =  false;
		}
		else
		{
			Calendar start = new GregorianCalendar(startYear, startMonth - 1, startDay, startHour, startMinute, startSecond);
			Calendar end = new GregorianCalendar(endYear, endMonth - 1, endDay, endHour, endMinute, endSecond);
			long startLong = start.getTimeInMillis();
			long endLong = end.getTimeInMillis();
			long today = m_today.getTimeInMillis();
			if(startLong <= today && today <= endLong)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	public static void moreGames()
	{
		contra_android.moreGames();
	}

	public static void openUrl(String url)
	{
		KshLog.DLog(kLogTag, "open url:" + url);
		contra_android.openUrl(url);
	}
	
	public static void sendHits(final int type, final boolean isActived)
	{
		KshLog.DLog(kLogTag, "sendHits");
		// Returns at once, and KshHits.sendKshHits runs later on mHitsHandler's thread. The
		// parameters are final so the anonymous Runnable can capture them.
		mHitsHandler.post(new Runnable(){

			@Override
			public void run() 
			{
				KshHits.sendKshHits(type, isActived);
			}
		});
	}
	
	public static void sendIAPRecord(String productId, String productName, String currencyCode, float price)
	{
		IAPRecord.sendRecord(productId, productName, currencyCode, price);
	}
	
	public static void setToday(int year, int month,int day, int hour, int minute, int second)
	{
		// the given time is GMT; keep it as a local-zone calendar
		Calendar serverTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		serverTime.set(year, month - 1, day, hour, minute, second);
		// A new calendar starts at the current time, and set() leaves its millisecond field alone.
		// Without this line, m_today would carry the millisecond part of the moment of the call.
		serverTime.set(Calendar.MILLISECOND, 0);
		m_today = new GregorianCalendar(TimeZone.getDefault());
		m_today.setTimeInMillis(serverTime.getTimeInMillis());
	}
	
	public static void showMsgBox(String msg, String button)
	{
		contra_android.showMsgBox(msg, button);
	}
	
	public static void showSelectBox(int tag, String title, String msg, String buttonName1, String buttonName2)
	{
		contra_android.showSelectBox(tag, title, msg, buttonName1, buttonName2);
	}
	
	public static void takeScreenShot()
	{
		ScreenShot.take();
	}
	
}
