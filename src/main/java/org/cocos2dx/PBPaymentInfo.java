/*
 * Carries one purchase's pay mode, product ID, price and coin count into PBInstance.preparePay and
 * confirmPay, which pass it to StatReporter.
 */
package org.cocos2dx;

//SKU Info for Payment
public class PBPaymentInfo {
	private static final String sdktestma = "-79263552";

	public String mPayModeName = "";// 支付方式，如支付宝，微信，神州行，联通，银联等等，注意要英文
	public String mProductID = "";// 请传入当前支付的产品ID
	public float mProductPrice = 0.0f; // 请传入当前支付的金额，保留小数点两位
	public int mProductCoins = 0; // 请传入当前支付产品所对应的金币数

	public PBPaymentInfo(String payMode, String productID, float price, int coins) {
		mPayModeName = payMode;
		mProductID = productID;
		mProductPrice = price;
		mProductCoins = coins;
	}
}
