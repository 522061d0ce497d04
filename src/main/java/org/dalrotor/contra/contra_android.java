/*
 * Hosts the game's Cocos2d-x GL view and connects it to Android services: device identifiers,
 * version strings, dialogs, URL opening, payments, licensing and lifecycle hooks for several
 * libraries. onCreate must run first, because it sets the static instance that the static entry
 * points rely on. Static methods post messages to Handlers, so UI work happens on the Handler's
 * thread. Results from payments, dialogs and licensing go the other way through
 * mGLView.queueEvent, so the native callbacks run on the GL thread. Lifecycle methods drive the
 * pay factory with numbered messages: init on create, resume on resume and destroy on destroy.
 */
package org.dalrotor.contra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayManager;
import com.dalrotor.pay.PayResult;
import com.dalrotor.sns.KshWeibo;
import com.dalrotor.sns.SnsHelper;
import com.dalrotor.utility.KshLog;
import com.dalrotor.utility.MsgBox;
import com.dalrotor.utility.NetworkUtility;
import com.dalrotor.utility.SelectBox;
import com.dalrotor.utility.SelectBoxCallback;
import com.dalrotor.utility.SystemUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.PBAppInfo;
import org.cocos2dx.PBInstance;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.jetplayerEX.JetPlayerEX;

public class contra_android extends Cocos2dxActivity implements PayResult, SelectBoxCallback  {
	/**
	 * Filled once by generateDeviceIds in onCreate and served by getUdid; each of the three ids
	 * falls back to defaultId rather than staying null or empty.
	 */
	protected static String macAddress = null;
    protected static String deviceId = null;
    protected static String androidId=null;    
    private static final String defaultId="no_android_udid";
    private static final String sdktestma = "-79263552";
    
    private static final int kAny_Type = 0;
    private static final int kMac_Address = 1;
    private static final int kDevice_ID = 2;
    private static final int kAndroid_ID = 3;
    
    /**
     * Needs instance to be set, so it only works after onCreate; separators are stripped, e.g.
     * "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and a missing connection info or address gives
     * null.
     */
    protected static String getWifiMacAddress()throws Exception{    
        WifiManager wifiMan=(WifiManager)instance.getSystemService(Context.WIFI_SERVICE);    
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();    
        if (wifiInfo!=null && wifiInfo.getMacAddress()!=null){
        	return wifiInfo.getMacAddress().replace(":", "").replace(".", "");  
        }
        return null;
    }
    // The IMEI is not read; a fixed placeholder is returned instead
    protected static String getImei(){
    	return "phone";
    }
    
    private Cocos2dxGLSurfaceView mGLView;
    private static contra_android instance = null;
	/**
	 * Valid only after onCreate has set instance and created mGLView.
	 */
	public static Cocos2dxGLSurfaceView getView() {
    	return instance.mGLView;
	}
	
    static {
        // Libraries load when the class is initialized, before onCreate runs, so the native
        // methods declared in this class can bind to them.
        System.loadLibrary("pre_cocos");
        System.loadLibrary("cocos2d");
        System.loadLibrary("cocosdenshion");
        
        System.loadLibrary("pre_json");
        System.loadLibrary("json");
        
        System.loadLibrary("flurry");
        System.loadLibrary("talkingdata");

        System.loadLibrary("asdf");
        System.loadLibrary("jetPlayer");
        System.loadLibrary("appark");
        System.loadLibrary("pbpay");
        System.loadLibrary("social_network");
        System.loadLibrary("weibo");
        
        System.loadLibrary("kshhttp");
        
        System.loadLibrary("grow_mobile");
    	
        System.loadLibrary("facebook");
        
        System.loadLibrary("kshaes");
        System.loadLibrary("game_logic");
        System.loadLibrary("game");  
    }
    
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * initializes the class. Message 0 comes from onCreate, 2 from onResume and 1 from onDestroy.
     * All three share one queue, so the init sent in onCreate is handled before the first resume.
     */
    private static Handler mPayFactoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: {
                PayFactory.getInstance().init(instance, instance);
                break;
            }
            case 1: {
                PayFactory.getInstance().destroy();
                break;
            }
            case 2: {
                PayFactory.getInstance().resume();
                break;
            }
            default:
                break;
            }
        }
    };
    
	
    private boolean isFirstResume = true;
    
    public static native boolean isPirated();
    
    @Override
    protected void onCreate(Bundle icicle) {
        // instance is assigned before anything else, because generateDeviceIds and the static
        // helpers reach the activity through it.
        super.onCreate(icicle);
        
        instance = this;
        
		// An exception that escapes here (the Android ID lookup has no catch of its own) is only
		// printed, which can leave later ids unset.
		try {
			generateDeviceIds();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        super.setPackageName(getApplication().getPackageName());
        
        mGLView = new Cocos2dxGLSurfaceView(this);    
        ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);    
        mGLView.setLayoutParams(layoutparam);
        
        setContentView(mGLView);
        HttpHelper.init(mGLView);
        JetPlayerEX.getSingleton().setActivity(this);
        setupAppark();
        setupSystemInfo();
        setupSns(icicle);

        // Pay factory init is queued instead of called directly; PayFactory receives this activity
        // as both context and PayResult listener.
        mPayFactoryHandler.sendEmptyMessage(0);
        KshLog.setLogLevel(KshLog.eLogLevel.debug);
        ScreenShot.init(mGLView);
        NetworkUtility.init(this);
        SystemUtility.init(this);
        SystemUtility.printHashKeyForFacebook();
        KshLicensing.getInstance().init(this);
        
        TalreVanHelper.onCreate(this);

        SnsHelper.getInstance();
    }
	
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        
    	// The pay manager sees the result before the superclass does, whatever the request code.
    	PayManager.onActivityResult(requestCode, resultCode, data);
    	
       
    	
        super.onActivityResult(requestCode, resultCode, data);  
    }
	
    @Override  
    protected void onPause() {  
        super.onPause();
        // The GL view is paused and resumed together with the activity so that rendering stops
        // while the activity is in the background.
        mGLView.onPause(); 
    }  
      
    @Override  
    protected void onResume() {
    
        super.onResume(); 
        mGLView.onResume();
        mPayFactoryHandler.sendEmptyMessage(2);
    }

    
    @Override  
    protected void onDestroy() {
        mPayFactoryHandler.sendEmptyMessage(1);
        
        super.onDestroy();
    }
 
    @Override  
    protected void onStop() {  
        // The session is closed before super.onStop and opened after super.onStart, so it only
        // spans the time the activity is started.
        PBInstance.AppSessionEnd();
        
       
        super.onStop();  
    }
    
    @Override
    protected void onStart() {  
    
        super.onStart();
		
		
        PBInstance.AppSessionStart();
        

        TalreVanHelper.onStart();
    }
    
    @Override
    public void onBackPressed() {
    	// The native side is told about the back press first, then the channel-specific exit runs.
    	nativeOnBackPressed();
    	doExitGame();
    	
    }
    
    private void doExitGame(){
    	// On the CM channel the exit is handed to the CM pay handler; every other channel only
    	// logs the press and does not close the activity.
    	if (ChannelConfig.isChannelCM())
    	{
    		String payHandler = PayFactory.getNameFromType(PayFactory.ePayType.eCMPay);
    		PayManager.getPayHandler(payHandler).exitGame();
    	}
    	else
    	{
    		KshLog.DLog("contra_main", "back_button_pressed");
    	}
    	
    }
    
    private String mUrlString;
    /**
     * Message codes for mSysHandler only; mRedeemHandler reuses 0 for its own message, which
     * causes no clash because each Handler reads only its own queue.
     */
    private static final int kOpenUrl = 0x00;
    private static final int kExitGame = 0x01;
    private static final int kMoreGames = 0x02;
    private void doOpenUrl() {
        // Opens whatever mUrlString holds when the message is handled, not when openUrl was
        // called.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrlString)));
    };
    // Follows doExitGame: the CM channel hands it to its pay handler, other channels only log.
    private void doMoreGames() {
    	if (ChannelConfig.isChannelCM())
    	{
    		String payHandler = PayFactory.getNameFromType(PayFactory.ePayType.eCMPay);
    		PayManager.getPayHandler(payHandler).showMoreGame();
    	}
    	else
    	{
    		KshLog.DLog("contra_main", "more_games");
    	}
    };
    /**
     * Turns static calls into instance work on the Handler's thread; each case dereferences
     * instance, so messages must not arrive before onCreate.
     */
    private static Handler mSysHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case kOpenUrl: {
            	instance.doOpenUrl();
                break;
            }
            case kExitGame: {
            	instance.doExitGame();
                break;
            }
            case kMoreGames: {
            	instance.doMoreGames();
                break;
            }
            default:
                break;
            }
        }
    };
    public static void exitGame(){
    	mSysHandler.sendEmptyMessage(kExitGame);
	}
    
    public static void openUrl(String urlString) {
        // The URL is passed through a field, not the message, so if two calls come before the
        // message is handled, both messages open the later URL.
        instance.mUrlString = urlString;
        mSysHandler.sendEmptyMessage(kOpenUrl);
    }
    
    public static void moreGames(){
    	mSysHandler.sendEmptyMessage(kMoreGames);
    }
    /**
     * When paysdk is 100 the device id is returned and id is ignored. Otherwise kAny_Type and
     * kMac_Address both give the MAC address, kDevice_ID the device id, kAndroid_ID the Android
     * ID, and any other id, e.g. 7, gives defaultId.
     */
    public static String getUdid(int paysdk, int id) {
    	if (paysdk == 100)
    	return deviceId;
    	else {
	    	String ids;
	    	switch (id) {
	    	case kAndroid_ID:
	    		ids = androidId;
	    		break;
	    	case kAny_Type:
	    		ids = macAddress;
	    		break;
	    	case kMac_Address:
	    		ids = macAddress;
	    		break;
	    	case kDevice_ID:
	    		ids = deviceId;
	    		break;
	    	default:
	    		ids = defaultId;
	    		break;
	    	}
	    	return ids;
    	}
    }
    private static void generateDeviceIds() throws Exception {
    	// A failure reading the MAC address is swallowed and replaced by defaultId, so the later
    	// ids are still generated.
    	try{
    		macAddress = getWifiMacAddress();
    		if (macAddress == null || macAddress.equals(""))
    		{
    			Log.d("get_udid", "mac address = " + macAddress);
    			macAddress = defaultId;
    		}
    	}catch(Exception ex){
    		macAddress = defaultId;
    	}
    	deviceId  = getImei();
		if (deviceId == null || deviceId.equals(""))
		{
			Log.d("udid", "imei = " + deviceId);
			deviceId = defaultId;
		}
		// Unlike the MAC lookup, this call has no local catch, so an exception here propagates to
		// onCreate.
		androidId = Settings.Secure.getString( instance.getContentResolver(),Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.equals(""))
		{
	        Log.d("get_udid","android id = " + androidId);
	        androidId = defaultId;
		}
    }
    
    private static int carrierType = 0;
    
    public static int getCarrier(){
    	return carrierType;
    }
    
    public static void setupSystemInfo(){
    	// Caches the result once; doGetCarrier returns 0, so getCarrier reports 0.
    	carrierType = doGetCarrier();
    }

	public static int doGetCarrier(){
    	return 0;
    }
    public static String getVersionNumber() {
    	// Returns "0" when the package lookup fails, because the exception is swallowed after this
    	// default is set.
    	String versionString = "0";
    	try {
    		PackageInfo pi = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 
                    0);
            versionString = pi.versionName;
    	} catch (Exception ex) {
    		
    	}
        KshLog.DLog("version number", versionString);
        return versionString;
    }

    public static String getAppId() {
    	return instance.getPackageName();
    }

    public static String getDevelopVersion() {
        // Reads at most the first 16 bytes of Version.txt and keeps the len bytes actually read,
        // e.g. "1.2.3" gives len 5 and "1.2.3". A missing file, or a read that returns -1 so that
        // substring throws, leaves "error version".
        String retString = "error version";
        int len = 0;
        try {
            InputStream is = instance.getAssets().open("Version.txt");
            byte[] fileByte = new byte[16];
            len = is.read(fileByte);
            is.close();
            retString = new String(fileByte, "UTF-8").substring(0, len);
        }
        catch(Exception e) {
            
        }
        KshLog.DLog("SystemInfo", retString);
        return retString;
    }

    
    /**
     * Built by the thread that initializes the class and shared by showMsgBox and showSelectBox,
     * which post to it so dialogs are created on its thread.
     */
    static Handler mMsgBoxHandler = new Handler();
    public static void showMsgBox(final String msg, final String button) {

        mMsgBoxHandler.post(new Runnable() {

            @Override
            public void run() {

                MsgBox msgbox = new MsgBox(instance, msg, button, null);
                msgbox.show();
            }
        });
      
    }
    
    @Override
    public void onClickNegativeButton(int id) {
        final int finalId = id;
        // SelectBox reports clicks here with the id given to showSelectBox; the id is forwarded to
        // native code on the GL thread.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSelectBoxOnClickNegativeButton(finalId);
            }
        });
    }
    @Override
    public void onClickPositiveButton(int id) {
        final int finalId = id;
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSelectBoxOnClickPositiveButton(finalId);
            }
        });
    }

    public static void showSelectBox(final int id, final String title, final String msg, final String btnOk, final String btnCancel) {
        mMsgBoxHandler.post(new Runnable() {

            @Override
            public void run() {
                // The activity is passed twice: once as the dialog's context and once as the
                // SelectBoxCallback that receives the button clicks.
                SelectBox msgbox = new SelectBox(instance, id, title, msg,
                                                btnOk, btnCancel, instance);
                msgbox.show();
            }
            
        });
    	
    }
    
    static private native void onPayInited(boolean isSuc);

    @Override
    public void onInited(boolean isSuc) {
        final boolean finalSuc = isSuc;
        // Pay initialization can report from outside the GL thread, so the result is queued onto
        // the GL thread before onPayInited runs.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onPayInited(finalSuc);
            }
        });
    }


    @Override
    public void prePay() {
    }




    @Override
    public void onQueryResult(String name, List<String> payItemsList,
            List<String> myItemsList, ePayResult result) {
        final ePayResult finalResult = result;
        String[] payItems = null;
        // Only a suc result builds the array; any other result sends null items. Both additions
        // run only when payItemsList is non-empty, and myItemsList is inserted at index 1, e.g.
        // [a, b] and [x] give [a, x, b].
        if (result == ePayResult.suc) {
        	List<String> allItems = new ArrayList<String>();

            if(payItemsList.size() > 0){
                allItems.addAll(0, payItemsList);
            }

            if(payItemsList.size() > 0){
                allItems.addAll(1, myItemsList);
            }

            payItems = new String[allItems.size()];
            allItems.toArray(payItems);
        }
        final String[] finalPayItems = payItems;
        // The pay type and the result are sent as enum ordinals, so the native side depends on the
        // order of the PayFactory and ePayResult enums.
        final int payType = PayFactory.getPayTypeFromName(name).ordinal();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnQueryResult(payType, finalPayItems, finalResult.ordinal());
            }
        });
    }




    @Override
    public void onPayResult(String name, final String key,
            ePayResult result, float leftMoney, String exMessage) {
        final ePayResult finalResult = result;
        final String finalExMessage = exMessage;
        final float finalLeftMoney = leftMoney;
        // The final locals let the queued Runnable read values captured now; the same
        // name-to-ordinal conversion as in onQueryResult identifies the pay type.
        KshLog.DLog("pay", name + "->" + key + "->" + result.toString());
        
        final int payType = PayFactory.getPayTypeFromName(name).ordinal();
        
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnPayResult(payType, key, finalResult.ordinal(), finalLeftMoney, finalExMessage);
            }
        });
    }




    @Override
    public void onConsumeResult(String name, final String key, ePayResult result) {
        final ePayResult finalResult = result;
        KshLog.DLog("consume", name + "->" + key + "->" + result.toString());
        // Consume results follow the same path as pay results, with no balance or extra message.
        final int payType = PayFactory.getPayTypeFromName(name).ordinal();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnConsumeResult(payType, key, finalResult.ordinal());
            }
        });
    }

    /**
     * Like the other static entry points, this only posts a message, so the redeem screen is
     * started on mRedeemHandler's thread.
     */
    public static void showRedeem() {
    	mRedeemHandler.sendEmptyMessage(kShowRedeem);
    }
    private static final int kShowRedeem = 0x00;
    private static Handler mRedeemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case kShowRedeem: {
            	instance.doShowRedeem();
                break;
            }
            default:
                break;
            }
        }
    };
    private void doShowRedeem() {
    	startActivity(new Intent(this, RedeemActivity.class));
    };
    
    
    public static void licensingResult(final int reason, final int code) {
        // The licensing outcome is handled on the GL thread, so KshLicensing.doLicensingResult
        // runs in the same thread as the other native callbacks.
        instance.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                KshLicensing.doLicensingResult(reason, code);
            }
        });
    }
    private static native void nativeSelectBoxOnClickNegativeButton(int id);
    private static native void nativeSelectBoxOnClickPositiveButton(int id);
    
    private static native void nativeOnBackPressed();
    private static native void nativeOnPayResult(int payType, String orderId, 
            int result, float leftMoney, String exMessage);
    private static native void nativeOnConsumeResult(int payType, String orderId, 
            int result);
    private static native void nativeOnQueryResult(int payType, String[] payItemsList, 
            int result);
    

	
	
	private void setupAppark(){
		// All flags are set before initialized is called, with the channel number from SystemInfo.
		PBInstance.setIsLogEnabled(true);
		PBInstance.setTestUrlEnabled(false);
        PBInstance.setIsRedeemEnabled(true);
		PBInstance.initialized(new PBAppInfo(this, "100018", SystemInfo.getChannelNumber()));
		
	}
	

	private void setupSns(Bundle savedInstanceState) {
		// The saved state is passed in from onCreate but not used; only the weibo helper is
		// initialized here.
		KshWeibo.getInstance().init(this);
		
		
	}

}
