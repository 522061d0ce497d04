package com.dalrotor.pay;

import java.util.List;

/**
 * Receives every result of the pay handlers. name is the handler's name, as given by
 * PayFactory.getNameFromType.
 */
public interface PayResult {
	public static enum ePayResult {
		suc, fail, cancel
	};

	public void onInited(boolean isSuc);

	public void prePay();

	public void onQueryResult(String name, List<String> payItemsList, List<String> myItemsList, ePayResult result);

	public void onPayResult(String name, String key, ePayResult result, float leftMoney, String exMessage);

	public void onConsumeResult(String name, String key, ePayResult result);
}
