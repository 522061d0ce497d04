package org.dalrotor.contra;

import android.app.Activity;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Asks the store's licence service whether this copy is licensed, and hands the answer to native
 * code through contra_android.licensingResult.
 */
public class KshLicensing implements LicenseCheckerCallback
{
	/** The code handed to native code with the service's reason. */
	public static final int kLicense_Allow = 0;
	public static final int kLicense_DontAllow = 1;
	public static final int kLicense_Error = 2;

	private static KshLicensing instance = null;
	private LicenseChecker mChecker = null;

	public static KshLicensing getInstance()
	{
		if (instance == null)
		{
			instance = new KshLicensing();
		}
		return instance;
	}

	public void init(Activity activity)
	{
		mChecker = new LicenseChecker(activity);
	}

	public void check()
	{
		mChecker.checkAccess(this);
	}

	@Override
	public void allow(int reason)
	{
		contra_android.licensingResult(reason, kLicense_Allow);
	}

	@Override
	public void dontAllow(int reason)
	{
		contra_android.licensingResult(reason, kLicense_DontAllow);
	}

	@Override
	public void applicationError(int errorCode)
	{
		contra_android.licensingResult(errorCode, kLicense_Error);
	}

	/**
	 * Implemented in native code; called on the GL thread.
	 */
	public static native void doLicensingResult(int reason, int code);
}
