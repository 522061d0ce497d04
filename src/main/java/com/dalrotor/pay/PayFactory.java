package com.dalrotor.pay;

import android.app.Activity;

/**
 * Creates the pay handlers of this build and registers them with PayManager.
 */
public class PayFactory {
	/**
	 * Ordinals cross to native code, so the order must match on both sides.
	 */
	public static enum ePayType {
		eAmazonPay, eCMPay, eCTPay, eCUPay, eGooglePay, eHuaweiPay, eMeizuPay, eMMPay, eAliPay, eYeePay, eRedeemPay, eTencentPay
	};

	private static PayFactory mInstance = null;

	public static PayFactory getInstance() {
		if (mInstance == null) {
			mInstance = new PayFactory();
		}
		return mInstance;
	}

	public static String getNameFromType(ePayType type) {
		return type.name();
	}

	public static ePayType getPayTypeFromName(String name) {
		return ePayType.valueOf(name);
	}

	/**
	 * Redeem codes are the only pay type that this build holds a handler for.
	 */
	public void init(Activity top, PayResult cb) {
		PayManager.addPayHandler(new RedeemPayHandler(PayHandler.eCategory.eOther,
				getNameFromType(ePayType.eRedeemPay), top, cb));
		cb.onInited(true);
	}

	public void destroy() {
		for (PayHandler handler : PayManager.getPayHandlers()) {
			handler.destroy();
		}
		PayManager.clear();
	}

	public void resume() {
		for (PayHandler handler : PayManager.getPayHandlers()) {
			handler.resume();
		}
	}
}
