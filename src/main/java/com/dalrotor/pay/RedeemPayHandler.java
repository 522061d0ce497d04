/*
 * Payment channel that redeems a code instead of charging. pay reads the code from the "pay_code"
 * parameter and posts it to a static Handler, which calls the PBInstance redeem service on that
 * Handler's thread. A listener reports success or failure through onPayResult, and a failure also
 * posts a localized error that is shown in a message box. The code, the error text and the
 * receiving handler are all static, so the most recently constructed handler gets every result.
 */
package com.dalrotor.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.konami.contraevo.gp.R;

import com.dalrotor.utility.KshLog;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBRedeemListener;

public class RedeemPayHandler extends PayHandler
{
	private static final String sdktestma = "-79263551";
	/**
	 * Each constructor sets this, and the static Handler sends every message to it.
	 */
	private static RedeemPayHandler mInstance = null;
	private static String mRedeemCodeString = null, mRedeemErrorString = null;
	// 1: redeem the stored code, 2: report the stored error
	private static Handler mRedeemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mInstance.doRedeemWithCode();
				break;
			case 2:
				mInstance.doRedeemError();
				break;
			}
		}
	};
	
	public RedeemPayHandler(eCategory category, String name, Activity top, PayResult cb) {
		super(category, name, top, cb);
		mInstance = this;
	}
	
	private void doRedeemError() {
		showMsgBox(mRedeemErrorString, getActivity().getString(android.R.string.ok));
	}
	
	private void doRedeemWithCode() {
		PBRedeemListener listener = new PBRedeemListener() {
			@Override
			public void RedeemFailed(int result, String description) {
				KshLog.DLog("redeem", "fail:"+result+":"+description);
				// Result codes not listed below show no message but still report a failure.
				switch (result) {
				case PBRedeemListener.RESULT_CODE_USED:
					redeemError(getActivity().getString(R.string.redeem_error_code_used));
					break;
				case PBRedeemListener.RESULT_CODE_INVALID:
					redeemError(getActivity().getString(R.string.redeem_error_code_invalid));
					break;
				case PBRedeemListener.RESULT_CODE_CHECK_FAILED:
					redeemError(getActivity().getString(R.string.redeem_error_code_check_failed));
					break;
				case PBRedeemListener.RESULT_CODE_DATA_FORMAT:
					redeemError(getActivity().getString(R.string.redeem_error_code_data_format));
					break;
				case PBRedeemListener.RESULT_CODE_ERROR_UNKONW:
					redeemError(getActivity().getString(R.string.redeem_error_code_unknown));
					break;
				}
				// The failure code is passed in place of an order id.
				mInstance.onPayResult(String.valueOf(result), PayResult.ePayResult.fail);
			}
			@Override
			public void RedeemSuccess(int result) {
				KshLog.DLog("redeem", "suc:"+result);
				// The success result is passed as the order id, so a result of 5 becomes "5".
				mInstance.onPayResult(String.valueOf(result), PayResult.ePayResult.suc);
			}
		};
		// The code is read from the static field, so a newer redeemWithCode call made before this
		// message is handled replaces it.
		PBInstance.redeemWithCode(mRedeemCodeString, listener);
		KshLog.DLog("redeem", mRedeemCodeString);
	}
	
	private static void redeemError(String msg) {
		// Stored statically because the message carries no payload; doRedeemError reads it on the
		// Handler's thread.
		mRedeemErrorString = msg;
		mRedeemHandler.sendEmptyMessage(2);
	}

	public static void redeemWithCode(String code) {
		// Called directly, this skips the timer reset and the paying state that pay sets.
		mRedeemCodeString = code;
		mRedeemHandler.sendEmptyMessage(1);
	}
	
	@Override
	public void pay(PayParameter iap) {
		super.pay(iap);
		// A missing "pay_code" gives null, which is passed on as the code.
		String code = (String)iap.getParameter("pay_code");
		redeemWithCode(code);
	}
}
