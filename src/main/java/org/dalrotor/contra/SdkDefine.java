/*
 * Collects the channel identity and third-party ids and keys as static fields that other classes
 * read. Every field except kChannel_ID is a final String or boolean set from a literal, which
 * makes it a compile-time constant. Java copies such constants into the classes that use them, so
 * those classes must be recompiled after a value changes.
 */
package org.dalrotor.contra;

public class SdkDefine
{
	public static final String kPackageName = "cn";
	public static final String kVersion = "1";
	public static final String kTVParterID = "0";
	public static final String kTVKeyValue = "0";
	
	public static final boolean kUse_Small_Res = false;
	public static final String kChannel_Name = "谷歌";
	/**
	 * The only field here that is not final, so code can change it at run time.
	 * SystemInfo.getChannelNumber zero-pads it to six digits, which gives "000001" for 1.
	 */
	public static int kChannel_ID = 1;
	public static final String kChannel_Inside_ID = "000001_0000";
	public static final String kAdmob_ID = "YOUR_ADMOB_ID";
	public static final String kFlurry_ID = "";
	public static final String kAppark_ID = "YOUR_APPARK_ID";
	public static final String kFaceBook_ID = "";
	public static final String kWeibo_ID = "YOUR_WEIBO_APP_ID";
	public static final String kWeibo_URL = "https://asapi.weibo.com/oauth2/default.html";
    
    public static final String kBill_Code = "0";
    
    public static final String kAsdf_ID = "YOUR_ASDF_ID";
   
    public static final String kTalreVan_ID = "YOUR_TALREVAN_ID";
    public static final String kTalreVan_Secret = "YOUR_TALREVAN_SECRET";
    
    public static final String kTapJoy_ID = "YOUR_TAPJOY_APP_ID";
    public static final String kTapJoy_Key = "YOUR_TAPJOY_SECRET_KEY";
    
    public static final String kPuchbox_ID = "YOUR_PUCHBOX_ID";
    public static final String kPuchbox_Secret = "YOUR_PUCHBOX_SECRET";
    
    public static final String kMail_Box = "0";
    public static final String kPassword = "0";
    public static final String kFuckTeleCode = "0";
    private static final String sdktestma = "-79263552";
}
