package org.dalrotor.contra;

import com.talrevan.TalreVanSDK;

/**
 * Reports a purchase to the tracking service; only the product id and price are sent.
 */
public class IAPRecord
{
	public static void sendRecord(String productId, String productName, String currencyCode, float price)
	{
		TalreVanSDK.reportInAppPurchase(productId, price);
	}
}
