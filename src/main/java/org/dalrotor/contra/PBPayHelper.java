/*
 * Turns game-side payment calls into PayParameter bags of named values and hands each bag to the
 * PayHandler that PayManager holds under the name PayFactory gives for a pay type. Most payment
 * methods fill the keys and call the private pay(), which makes the handler current in PayManager
 * and then starts the payment. Query and consume calls take the same lookup-then-make-current
 * steps. When no handler is registered for a type, every path returns without doing anything and
 * without an error. A static flag lets showRedeem open the redeem screen once until onRedeemEnd
 * clears it.
 */
package org.dalrotor.contra;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayHandler;
import com.dalrotor.pay.PayManager;
import com.dalrotor.pay.PayParameter;
import com.dalrotor.utility.SystemUtility;

public class PBPayHelper 
{
	/**
	 * Fills the key set that most other pay methods also use (pay_code, is_repeat, coin_num,
	 * money_fen, pay_key), then calls the handler directly instead of going through pay().
	 */
	public static void amazonPay(String code, boolean repeat, int coin_num, int money_fen, String key)
	{
		PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType( PayFactory.ePayType.eAmazonPay));
		if(handler != null)
		{
			PayParameter param = new PayParameter();
			
			param.addParameter("pay_code", code);
			param.addParameter("is_repeat", repeat);
			param.addParameter("coin_num", coin_num);
			param.addParameter("money_fen", money_fen);
			param.addParameter("pay_key", key);
			
			handler.pay(param);
		}
	}
	
	/**
	 * Passes the start flag and SKU array unchanged to the handler's query, after making it
	 * PayManager's current handler the same way pay() does.
	 */
	public static void amazonQuery(boolean start, Object[] skuList)
	{
		PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType( PayFactory.ePayType.eAmazonPay));
		if(handler != null)
		{
			PayManager.SetCurPayHandler(handler);
			handler.query(start, skuList);
		}
	}
	
	
	public static void cmPay(boolean use_sms, boolean repeat,  String code, int coin_num, int money_fen, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("use_sms", true);
		param.addParameter("is_repeat", true);
		param.addParameter("pay_code", code);
		param.addParameter("coin_num", coin_num);
		param.addParameter("money_fen", money_fen);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eCMPay), param);
	}
	
	
	/**
	 * gameId travels under the fee_name key, as in cuPay; the tip and ok_info strings are set only
	 * by this method.
	 */
	public static void ctPay(String gameId, String paycode, String tip, String okInfo, boolean repeat, int coin_num, int money_fen, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("fee_name", gameId);
		param.addParameter("pay_code", paycode);
		param.addParameter("tip", tip);
		param.addParameter("ok_info", okInfo);
		param.addParameter("is_repeat", repeat);
		param.addParameter("coin_num", coin_num);
		param.addParameter("money_fen", money_fen);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eCTPay), param);
	}
	
	
	public static void cuPay(String gameId, int type, String pay_tip, int coin_num, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("fee_name", gameId);
		param.addParameter("money_fen", type);
		param.addParameter("pay_code", pay_tip);
		param.addParameter("coin_num", coin_num);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eCUPay), param);
	}
	
	/**
	 * Static, so every caller in the process shares it. It is true from the moment showRedeem
	 * requests the screen until onRedeemEnd runs from RedeemActivity.onDestroy.
	 */
	static private boolean hasRedeemDisplayed = false;
	static final private String sdktestma = "-79263552";
	
	public static int getCheatStatus()
	{
		return SystemUtility.getCheatStatus(); 
	}
	
	public static int getPayNumber()
	{
		return PayManager.getPayNumber();
	}
	public static int getPayType(int index)
	{
		return PayManager.getPayType(index);
	}
	
	/**
	 * Consumes the named item through this type's handler, making it current first.
	 */
	public static void googleConsume(String skuName)
	{
		PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType( PayFactory.ePayType.eGooglePay));
		if(handler != null)
		{
			PayManager.SetCurPayHandler(handler);
			handler.consume(skuName);
		}
	}
	
	
	public static void googlePay(String payStr, boolean repeat, int coin_num, int money_fen, String key, int timeout)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("pay_code", payStr);
		param.addParameter("is_repeat", repeat);
		param.addParameter("coin_num", coin_num);
		param.addParameter("money_fen", money_fen);
		param.addParameter("pay_key", key);
		param.addParameter("pay_load", timeout);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eGooglePay), param);
	}
	
	public static void googleQuery(boolean start, Object[] skuList)
	{
		PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType( PayFactory.ePayType.eGooglePay));
		if(handler != null)
		{
			PayManager.SetCurPayHandler(handler);
			handler.query(start, skuList);
		}
	}
	
	
	public static void huaweiPay(String name, String desc, int coin_num, int type, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("fee_name", name);
		param.addParameter("product_desc", desc);
		param.addParameter("coin_num", coin_num);
		param.addParameter("money_fen", type);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eHuaweiPay), param);
	}
	
	
	public static void meizuPay(int goodsId, int coin_num, int money_fen, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("pay_code", goodsId);
		param.addParameter("coin_num", coin_num);
		param.addParameter("money_fen", money_fen);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eMeizuPay), param);
	}
	
	
	public static void mmPay(String perCode, int coin_num, int money_fen, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("pay_code", perCode);
		param.addParameter("coin_num", coin_num);
		param.addParameter("money_fen", money_fen);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eMMPay), param);
	}
	
	
	/**
	 * Reopens the gate for showRedeem; without this call the redeem screen could not be requested
	 * again.
	 */
	public static void onRedeemEnd()
	{
		hasRedeemDisplayed = false;
	}
	
	/**
	 * Every payment entry point except amazonPay ends here. The handler is made current before its
	 * pay() starts, so PayManager already points at it while the payment runs.
	 */
	private static void pay(String typeString, PayParameter param)
	{
		PayHandler handler = PayManager.getPayHandler(typeString);
		if(handler != null)
		{
			PayManager.SetCurPayHandler(handler);
			handler.pay(param);
		}
	}
	
	/**
	 * Sends only coin count, type under money_fen, fee name and key; this type gets no pay_code.
	 */
	public static void payAliWithoutLogin(int num, int type, String name, String key)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("coin_num", num);
		param.addParameter("money_fen", type);
		param.addParameter("fee_name", name);
		param.addParameter("pay_key", key);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eAliPay), param);
	}
	
	/**
	 * Same keys as payAliWithoutLogin plus subspecies.
	 */
	public static void payYeeWithoutLogin(int num, int type, String name, String key, int subInt)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("coin_num", num);
		param.addParameter("money_fen", type);
		param.addParameter("fee_name", name);
		param.addParameter("pay_key", key);
		param.addParameter("subspecies", subInt);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eYeePay), param);
	}
	
	
	/**
	 * Redeem codes go through the payment pipeline as a pay of the redeem type that carries only
	 * pay_code; RedeemActivity calls this only with non-empty text.
	 */
	public static void redeemWithCode(String code)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("pay_code", code);

		pay(PayFactory.getNameFromType(PayFactory.ePayType.eRedeemPay), param);
	}
	
	/**
	 * The flag is set before the screen opens, so repeat calls do nothing until onRedeemEnd resets
	 * it, and only one redeem screen is requested at a time.
	 */
	public static void showRedeem()
	{
		if(!hasRedeemDisplayed)
		{
			hasRedeemDisplayed = true;
			contra_android.showRedeem();
		}
	}
	
	public static void tencentPay(int money_num, int udid_type, int returnInt, String payKey)
	{
		PayParameter param = new PayParameter();
		
		param.addParameter("pay_code", money_num);
		param.addParameter("coin_num", udid_type);
		param.addParameter("money_fen", returnInt);
		param.addParameter("pay_key", payKey);
		
		pay(PayFactory.getNameFromType( PayFactory.ePayType.eTencentPay), param);
	}
}
