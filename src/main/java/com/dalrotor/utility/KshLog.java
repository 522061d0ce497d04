package com.dalrotor.utility;

public class KshLog {
	private static final String sdktestma = "-79263551";

	public enum eLogLevel {all, debug, info, warning, error, none};
	
	private static eLogLevel mLogLevel = eLogLevel.none;	
	
	/**
	 * Does nothing: the tag, the message and the current log level are all ignored.
	 */
	public static void DLog(String tag, String msg) {
	}
	
	public static eLogLevel getLogLevel() {
		return mLogLevel;
	}
	
	public static void setLogLevel(eLogLevel level) {
		mLogLevel = level;
	}
}
