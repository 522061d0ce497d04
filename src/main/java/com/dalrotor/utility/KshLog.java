/*
 * Gates debug logging behind one static level that starts at none, so DLog prints nothing until
 * setLogLevel lowers it.
 */
package com.dalrotor.utility;

import android.util.Log;

public class KshLog {
	private static final String sdktestma = "-79263551";

	public enum eLogLevel {all, debug, info, warning, error, none};
	
	private static eLogLevel mLogLevel = eLogLevel.none;	
	
	/**
	 * Logs while the level set by setLogLevel is debug or lower.
	 */
	public static void DLog(String tag, String msg) {
		// Enum order is the threshold: all and debug pass, and every later level blocks.
		if (mLogLevel.ordinal() <= eLogLevel.debug.ordinal()) {
			Log.d(tag, msg);
		}
	}
	
	public static eLogLevel getLogLevel() {
		return mLogLevel;
	}
	
	public static void setLogLevel(eLogLevel level) {
		mLogLevel = level;
	}
}
