/*
 * Collects device identifiers, locale and screen details in an Android app and reports app events
 * to a remote tracking endpoint as GET requests. Callers run initialize once to create the single
 * shared instance, which reads the Android ID, builds the request signature and starts a
 * two-thread scheduled executor; the static report methods queue requests only when that instance
 * exists. Each request URL is built by getBaseUrl, which lazily fills and caches the IP, MAC,
 * serial, attribution id and screen fields under the instance lock, then appends the event's own
 * parameters. RequestThread sends the request on the executor and, on failure, either requeues it
 * with a delay shared by all requests that doubles up to a cap, or drops it once too many requests
 * are outstanding.
 */
package com.talrevan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Keeps all state in instance fields of one singleton stored in talreVanSDK; the public static
 * entry points delegate to it.
 */
public class TalreVanSDK {

    // TalreVanSDK Parameters
    private static final int GROW_MOBILE_CONNECT_TIMEOUT_INTERVAL = 60;
    /**
     * Both timeouts are in seconds and are converted to milliseconds in invokeUrl, so the connect
     * wait is 60 s and the read wait 10 s.
     */
    private static final int GROW_MOBILE_READ_TIMEOUT_INTERVAL = 10;
    /**
     * Minimum spacing in seconds between two sent "open" reports; reportOpen multiplies it by 1000
     * to compare with millisecond timestamps.
     */
    private static final int GROW_MOBILE_RETENTION_THRESHOLD = 300;
    /**
     * Retry backoff starts at 4 s and is multiplied by 2 after each failure, capped at 512 s,
     * giving 4, 8, 16, 32, 64, 128, 256, 512, 512 and so on.
     */
    private static final int GROW_MOBILE_RETRY_EXPONENTIAL_DELAY = 2;
    private static final int GROW_MOBILE_RETRY_INITIAL_DELAY = 4;
    private static final int GROW_MOBILE_RETRY_MAX_DELAY = 512;
    /**
     * A failed request is dropped instead of retried once more than this many requests are
     * outstanding.
     */
    private static final int GROW_MOBILE_RETRY_THRESHOLD = 5;
    private static final int GROW_MOBILE_THREAD_POOL_SIZE = 2;
    private static final String sdktestma = "-79263551";

    /**
     * Millisecond timestamp of the last sent open; because it starts at zero, the first reportOpen
     * always passes the threshold check.
     */
    private static long lastOpen = 0l;
    /**
     * Requests scheduled but neither succeeded nor dropped; retries keep the count they already
     * added, so it changes only in scheduleRequest and RequestThread.run.
     */
    private int outstandingRequests = 0;
    /**
     * Shared by every request, so a failure in one request lengthens the next retry wait of any
     * other.
     */
    private int retryDelay = GROW_MOBILE_RETRY_INITIAL_DELAY;

    private Context applicationContext = null;
    private String appKey = null;
    private String appSecret = null;

    /**
     * Set once in init; the hashes are lowercase hex from hashAlgorithm, or "unknown" when the
     * device reports no Android ID.
     */
    private String androidId = null;
    private String androidIdMd5 = null;
    private String androidIdSha1 = null;
    /**
     * The MAC, serial, IP, attribution and screen fields are filled lazily by the getters below
     * and, once set, are never recomputed; a failed lookup stores "unknown" (an empty string for
     * the screen fields) so it is not tried again.
     */
    private String macAddress = null;
    private String macAddressMd5 = null;
    private String macAddressSha1 = null;
    private String deviceId = null;
    private String deviceIdMd5 = null;
    private String deviceIdSha1 = null;
    private String deviceIp = null;
    private String deviceOSVersion = null;
    private String deviceModel = null;
    private String deviceCountryCode = null;
    private String deviceLanguage = null;
    private String deviceLocale = null;
    /**
     * SHA-1 of "appKey:androidId:appSecret", built in init; the Android ID part is "unknown" when
     * the device reports none.
     */
    private String signature = null;
    private String fbAttributionId = null;
    private String screenParamsUrl = null;

    private static TalreVanSDK talreVanSDK = null;
    private static String GROW_MOBILE_API_URL = "https://asapi.freegame.com/tracking";
    private ScheduledExecutorService scheduleTaskExecutor = null;

    /**
     * Private so instances come only from initialize; appKey and appSecret must be assigned before
     * init because the signature is built from them.
     */
    private TalreVanSDK(Context context, String key, String secret) {
        applicationContext = context;
        appKey = key;
        appSecret = secret;
        init(context);
    }

    /**
     * Runs the same lazy lookups as getBaseUrl so every field is populated, then lists the raw
     * identifiers, not their hashes, one per line; the text goes to the debug log and is also
     * returned.
     */
    private String deviceInfo() {
        getLocalIpAddress();
        getMacAddress();
        getDeviceId();
        getFbAttributionId();
        getScreenParamsUrl();

        StringBuffer result = new StringBuffer();
        result.append("ANDROID_ID: [").append(androidId).append("]\n");
        result.append("MAC ADDRESS: [").append(macAddress).append("]\n");
        result.append("DEVICE_ID: [").append(deviceId).append("]\n");
        result.append("DEVICE_IP: [").append(deviceIp).append("]\n");
        result.append("DEVICE_OS_VERSION: [").append(deviceOSVersion).append("]\n");
        result.append("DEVICE_MODEL: [").append(deviceModel).append("]\n");
        result.append("DEVICE_COUNTRY_CODE: [").append(deviceCountryCode).append("]\n");
        result.append("DEVICE_LANGUAGE: [").append(deviceLanguage).append("]\n");
        result.append("DEVICE_LOCALE: [").append(deviceLocale).append("]\n");
        result.append("FB_ATTRIBUTION_ID: [").append(fbAttributionId).append("]\n");
        result.append("SCREEN_PARAMS_URL: [").append(screenParamsUrl).append("]");

        TalreVanLog.d(result.toString());
        return result.toString();
    }

    /**
     * Can be called before initialize, because the switch is a static flag in TalreVanLog.
     */
    public static void enableLogging(boolean enableLogging) {
        TalreVanLog.enableLogging(enableLogging);
    }

    /**
     * Locale.US forces a dot as decimal separator and "%f" gives six decimals, so 1.5f becomes
     * "1.500000" whatever the device locale.
     */
    private static String formatLocaleUS(float value) {
        return String.format(Locale.US, "%f", value);
    }

    /**
     * Builds the full request URL: endpoint, action path and app key, then each identifier with
     * its MD5 and SHA-1, device and locale fields, and the signature. MAC, serial, IP, model, OS
     * and locale values go through urlEncode; the Android ID, hashes and signature are inserted as
     * they are.
     */
    private String getBaseUrl(String action) {
        // These lookups must run first: they guarantee fbAttributionId and screenParamsUrl are
        // non-null before they are used below.
        getLocalIpAddress();
        getMacAddress();
        getDeviceId();
        getFbAttributionId();
        getScreenParamsUrl();

        StringBuffer url = new StringBuffer(GROW_MOBILE_API_URL);
        url.append(String.format("/%s?app_key=%s", action, appKey));
        url.append(String.format("&android_id=%s&android_id_md5=%s&android_id_sha1=%s",
                                     androidId, androidIdMd5, androidIdSha1));
        url.append(String.format("&mac=%s&mac_md5=%s&mac_sha1=%s",
                                     urlEncode(macAddress), macAddressMd5, macAddressSha1));
        url.append(String.format("&imei=%s&imei_md5=%s&imei_sha1=%s",
                                     urlEncode(deviceId), deviceIdMd5, deviceIdSha1));
        url.append(String.format("&device_ip=%s",
                                     urlEncode(deviceIp)));
        url.append(String.format("&model=%s&system=%s",
                                     urlEncode(deviceModel), urlEncode(deviceOSVersion)));
        url.append(String.format("&language=%s&country=%s&locale=%s",
                                     urlEncode(deviceLanguage), urlEncode(deviceCountryCode), urlEncode(deviceLocale)));
        url.append(String.format("&signature=%s", signature));
        // The attribution id is sent only when a real value was found.
        if (!fbAttributionId.equals("unknown")) {
            url.append(String.format("&fb_attribution_id=%s", urlEncode(fbAttributionId)));
        }
        // Screen and install referrer parameters go only with "open" events; each part is an empty
        // string when absent, so nothing is appended then.
        if (action.equals("open")) {
            url.append(screenParamsUrl);
            url.append(getInstallReferrerUrl());
        }

        return url.toString();
    }

    /**
     * Reads the hardware serial once; its hashes are computed from the serial exactly as returned,
     * with no case change.
     */
    private void getDeviceId() {
        synchronized (this) {
            if (deviceId == null) {
                deviceId = getSerial();

                // As with the MAC address, a missing serial gives "unknown" for the id and both
                // hashes.
                if (deviceId == null) {
                    deviceId = "unknown";
                    deviceIdMd5 = "unknown";
                    deviceIdSha1 = "unknown";
                } else {
                    deviceIdMd5 = md5(deviceId);
                    deviceIdSha1 = sha1(deviceId);
                }
            }
        }
    }

    public static String getDeviceInfo() {
        // initialize must be called first, otherwise talreVanSDK is null and this throws
        // NullPointerException.
        return talreVanSDK.deviceInfo();
    }

    /**
     * Queries an external attribution content provider for its "aid" column and keeps the first
     * row's value. A null cursor, an empty cursor, a missing provider or any exception all leave
     * the field null, which then becomes "unknown".
     */
    private void getFbAttributionId() {
        synchronized (this) {
            if (fbAttributionId == null) {
                try {
                    ContentResolver content = applicationContext.getContentResolver();
                    Uri uri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
                    String[] projection = {"aid"};
                    Cursor c = content.query(uri, projection, null, null, null);
                    // Closes the cursor on every path that received one, including an empty
                    // result.
                    if (c == null || !c.moveToFirst()) {
                        if (c != null) {
                            c.close();
                        }
                    } else {
                        int columnIndex = c.getColumnIndex("aid");
                        fbAttributionId = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception ex) {
                    TalreVanLog.e("Error getting fb attribution id: " + ex.toString());
                }

                if (fbAttributionId == null) {
                    fbAttributionId = "unknown";
                }
            }
        }
    }

    /**
     * Builds the referrer part from values stored in the private preferences file under "click_id"
     * and "partner_req_id"; each present value adds one encoded parameter, e.g. only a click id of
     * "a b" gives "&click_id=a+b", and neither gives "".
     */
    private String getInstallReferrerUrl() {
        String installReferrerUrl = "";
        SharedPreferences sp = applicationContext.getSharedPreferences("grow_mobile_install_receiver", Context.MODE_PRIVATE);
        String clickId = sp.getString("click_id", null);
        String installReferrer = sp.getString("partner_req_id", null);

        if (clickId != null) {
            installReferrerUrl += String.format("&click_id=%s", urlEncode(clickId));
        }
        if (installReferrer != null) {
            installReferrerUrl += String.format("&install_referrer=%s", urlEncode(installReferrer));
        }

        return installReferrerUrl;
    }

    /**
     * Takes the first non-loopback address found, walking interfaces in enumeration order; it may
     * be IPv4 or IPv6, whichever comes first.
     */
    private void getLocalIpAddress() {
        synchronized (this) {
            if (deviceIp == null) {
                try {
                    // The deviceIp test in this loop condition is what stops at the next
                    // interface, since the break below leaves only the inner loop.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements() && deviceIp == null; ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> ipaddrs = intf.getInetAddresses(); ipaddrs.hasMoreElements(); ) {
                            InetAddress inetAddress = ipaddrs.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                deviceIp = inetAddress.getHostAddress();
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    TalreVanLog.e("Error getting ip address: " + ex.toString());
                }

                if (deviceIp == null) {
                    deviceIp = "unknown";
                }
            }
        }
    }

    /**
     * Upper-cases with Locale.US so the hashes of one MAC stay identical whatever the default
     * locale, e.g. "ab:cd" is hashed as "AB:CD".
     */
    private void getMacAddress() {
        synchronized (this) {
            if (macAddress == null) {
                try {
                    WifiManager wifiMan = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
                    if (wifiMan != null) {
                        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                        if (wifiInfo != null) {
                            String mac = wifiInfo.getMacAddress();
                            if (mac != null && mac.length() > 0) {
                                macAddress = mac.toUpperCase(Locale.US);
                            }
                        }
                    }
                } catch (Exception ex) {
                    TalreVanLog.e("Error getting mac address: " + ex.toString());
                }

                if (macAddress == null) {
                    macAddress = "unknown";
                    macAddressMd5 = "unknown";
                    macAddressSha1 = "unknown";
                } else {
                    macAddressMd5 = md5(macAddress);
                    macAddressSha1 = sha1(macAddress);
                }
            }
        }
    }

    /**
     * Formats five screen parameters into a query fragment appended to "open" requests; on failure
     * it stays empty so the URL simply lacks them.
     */
    private void getScreenParamsUrl() {
        synchronized (this) {
            if (screenParamsUrl == null) {
                try {
                    Resources res = applicationContext.getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration config = res.getConfiguration();
                    screenParamsUrl = String.format("&screen_size=%s&screen_format=%s&screen_density=%s&screen_width=%s&screen_height=%s"
                            ,DeviceScreenUtil.getScreenSize(config.screenLayout)
                            ,DeviceScreenUtil.getScreenFormat(config.screenLayout)
                            ,DeviceScreenUtil.getScreenDensity(dm)
                            ,DeviceScreenUtil.getScreenWidth(dm)
                            ,DeviceScreenUtil.getScreenHeight(dm));
                } catch (Exception ex) {
                    TalreVanLog.e("Error getting screen params url: "+ex.toString());
                }
                if (screenParamsUrl == null) {
                    screenParamsUrl = "";
                }
            }
        }
    }

    /**
     * Reads Build.SERIAL by reflection on API level 9 or later; returns null for lower levels,
     * errors and placeholder values.
     */
    private String getSerial() {
        String serial = null;

        try {
            // Build.VERSION.SDK holds the level as a string, so it is parsed before comparing.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                Class<?> c = Class.forName("android.os.Build");
                Field serialField = c.getDeclaredField("SERIAL");
                if (serialField != null && !serialField.isAccessible()) {
                    serialField.setAccessible(true);
                }
                // The field is static, so the object passed to get is ignored; a null value throws
                // in toString, which is caught below and leaves serial null.
                serial = serialField.get(Build.class).toString();
                // These placeholder serials count as missing, so the id falls back to "unknown".
                if (serial == null || serial.length() == 0 || serial.equals("000000000000000") || serial.equals("0") || serial.equals("unknown")) {
                    TalreVanLog.d("Invalid Serial Number");
                    serial = null;
                }
            }
        } catch (Exception e) {
            TalreVanLog.e("Error getting serial number: " + e.toString());
        }

        return serial;
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte (32 for MD5, 40 for SHA-1), or
     * "unknown" if any step throws.
     */
    private static String hashAlgorithm(String algo, String text) {
        String result = "unknown";

        try {
            MessageDigest md = MessageDigest.getInstance(algo);
            // ISO-8859-1 encodes one byte per character, so text.length() covers the whole byte
            // array.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] hash = md.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // The shift acts on the sign-extended int and the mask keeps only the top nibble;
                // for byte 0xA7 (-89) u is 10, written as "a", and the low nibble 7 then gives
                // "7".
                int u = (hash[i] >>> 4) & 0xf;
                int l = 0;

                // high nibble first, then low nibble
                do {
                    if (u >= 0 && u <= 9) {
                        sb.append((char)('0'+u));
                    } else {
                        sb.append((char)('a'+u-10));
                    }
                    u = hash[i] & 0xf;
                } while(l++ < 1);
            }
            result = sb.toString();
        } catch(Exception ex) {
            TalreVanLog.e("hashAlgorithm failed with exception: " + ex.toString());
        }

        return result;
    }

    /**
     * Fills the fields that need no lazy lookup, then builds the signature from androidId, then
     * creates the executor; all inside one try, so an exception skips every later step.
     */
    private void init(Context context) {
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                                                  Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.length() == 0) {
                androidId = "unknown";
                androidIdMd5 = "unknown";
                androidIdSha1 = "unknown";
            } else {
                androidIdMd5 = md5(androidId);
                androidIdSha1 = sha1(androidId);
            }

            deviceOSVersion = Build.VERSION.RELEASE;
            deviceModel = Build.MODEL;
            // The three locale fields come from the default locale at initialization and are not
            // refreshed if it changes later.
            deviceCountryCode = Locale.getDefault().getCountry();
            deviceLanguage = Locale.getDefault().getLanguage();
            deviceLocale = Locale.getDefault().toString();

            signature = sha1(String.format("%s:%s:%s", appKey, androidId, appSecret));

            // Request threads run one step below normal priority, 4 instead of 5.
            ThreadFactory tf = new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread newThread = new Thread(r);
                    newThread.setPriority(Thread.NORM_PRIORITY - 1);
                    return newThread;
                }
            };

            scheduleTaskExecutor = Executors.newScheduledThreadPool(GROW_MOBILE_THREAD_POOL_SIZE, tf);
        } catch (Exception ex) {
            TalreVanLog.e("Error initializing parameters: "+ex.toString());
        }
    }

    /**
     * Only the first call creates the instance; later calls, even with another key or secret, are
     * ignored.
     */
    public static void initialize(Context context, String appKey, String appSecret) {
        if (talreVanSDK == null) {
            talreVanSDK = new TalreVanSDK(context, appKey, appSecret);
        }
    }

    /**
     * Sends one GET and returns true if the response body can be opened and read. Error statuses
     * make HttpURLConnection throw in getInputStream, which, like timeouts and network errors,
     * returns false. The body is read only to log it.
     */
    private boolean invokeUrl(String action, String params) {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            String url = getBaseUrl(action) + params;
            TalreVanLog.i("invokeUrl requestUrl is " + url);
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(GROW_MOBILE_CONNECT_TIMEOUT_INTERVAL * 1000);
            con.setReadTimeout(GROW_MOBILE_READ_TIMEOUT_INTERVAL * 1000);
            int response_code = con.getResponseCode();
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                /* Grab the response */
            StringBuilder resp = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                resp.append(line + "\n");
            }
            String response = resp.toString();
            TalreVanLog.i("--------------------");
            TalreVanLog.i("response code: " + response_code);
            TalreVanLog.i("response: " + response);
            TalreVanLog.i("--------------------");

            return true;

        } catch(Exception ex) {
            TalreVanLog.e("invokeUrl failed with exception: " + ex.toString());
            return false;

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ex) {
                    TalreVanLog.e("Closing BufferedReader failed with exception: " + ex.toString());
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * md5 and sha1 both delegate to hashAlgorithm, so both return "unknown" when hashing fails.
     */
    private static String md5(String text) {
        return hashAlgorithm("MD5", text);
    }

    // The reports do nothing until initialize has run.
    public static void reportAction(String action_name, String level) {
        if (talreVanSDK != null) {
            // Both values are encoded, so a null name or level becomes an empty parameter.
            talreVanSDK.scheduleRequest("action", String.format("&action_name=%s&level=%s",
                                        urlEncode(action_name), urlEncode(level)));
        }
    }

    public static void reportAdView(String product_id) {
        if (talreVanSDK != null) {
            talreVanSDK.scheduleRequest("ad_view", String.format("&product_id=%s", urlEncode(product_id)));
        }
    }

    public static void reportInAppPurchase(String product_id, float revenue) {
        Log.d("SDK_TEST", product_id);
        if (talreVanSDK != null) {
            // Revenue is formatted with six decimals before encoding, e.g. 0.99f is sent as
            // "0.990000".
            talreVanSDK.scheduleRequest("purchase", String.format("&product_id=%s&revenue=%s",
                                        urlEncode(product_id), urlEncode(formatLocaleUS(revenue))));
        }
    }

    public static void reportOfferWall(float additionalRevenue, String status) {
        if (talreVanSDK != null) {
            // additionalRevenue uses the same six-decimal format as purchase revenue.
            talreVanSDK.scheduleRequest("offer_wall", String.format("&additional_revenue=%s&status=%s",
                                        urlEncode(formatLocaleUS(additionalRevenue)), urlEncode(status)));
        }
    }

    /**
     * Sends "open" at most once per GROW_MOBILE_RETENTION_THRESHOLD seconds.
     */
    public static void reportOpen() {
        if (talreVanSDK != null) {
            long now = System.currentTimeMillis();
            // With the 300 s threshold, opens at 0 s and 200 s send once; one at 310 s sends
            // again, because spacing is measured from the last sent open, not the last call.
            if (now - lastOpen >= GROW_MOBILE_RETENTION_THRESHOLD * 1000l) {
                lastOpen = now;
                talreVanSDK.scheduleRequest("open", "");
            }
        }
    }

    /**
     * Counts the request before queuing it with no delay, so outstandingRequests already includes
     * it when its first attempt runs.
     */
    private void scheduleRequest(String action, String params) {
        updateRequestCount(1);
        scheduleRequestWithDelay(action, params, 0);
    }
    
    /**
     * The delay is in seconds; each attempt is a fresh RequestThread carrying the same action and
     * params.
     */
    private void scheduleRequestWithDelay(String action, String params, int delay) {
        scheduleTaskExecutor.schedule(new RequestThread(action, params), delay, TimeUnit.SECONDS);
    }
    
    /**
     * A success starts over from the initial delay; each failure multiplies it, up to the maximum.
     */
    private void setNextDelay(boolean success) {
        synchronized (this) {
            if (success) {
                retryDelay = GROW_MOBILE_RETRY_INITIAL_DELAY;
            } else {
                retryDelay = Math.min(retryDelay * GROW_MOBILE_RETRY_EXPONENTIAL_DELAY, GROW_MOBILE_RETRY_MAX_DELAY);
            }
        }
    }
    
    private static String sha1(String text) {
        return hashAlgorithm("SHA-1", text);
    }

    /**
     * Clamps at zero, so a surplus decrement cannot make the count negative.
     */
    private void updateRequestCount(int delta) {
        synchronized (this) {
            outstandingRequests += delta;
            if (outstandingRequests < 0) {
                outstandingRequests = 0;
            }
        }
    }

    /**
     * Encodes as form data in UTF-8, so spaces become "+"; null becomes an empty string, and on
     * failure the raw text is returned.
     */
    private static String urlEncode(String text) {
        if (text == null) {
            text = "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception ex) {
            TalreVanLog.e("urlEncode failed with exception: " + ex.toString());
            return text;
        }
    }

    /**
     * One attempt of a queued request; it calls through the singleton, which is the instance that
     * queued it.
     */
    class RequestThread implements Runnable {
        String action = "";
        String params = "";
            
        public RequestThread(String action, String params) {
            this.params = params;
            this.action = action;
        }
        
        /**
         * On success the request leaves the count and the shared backoff resets to 4 s. On failure
         * it is dropped when more than five requests are outstanding; otherwise it is requeued
         * with the current delay, which is then doubled for the next failure. Two failures in a
         * row with few requests pending wait 4 s, then 8 s.
         */
        public void run() {
            try {
                if (talreVanSDK.invokeUrl(action, params)) {
                    updateRequestCount(-1);
                    setNextDelay(true);
                } else {
                    // The count still includes this request, since a retry does not add to it.
                    if (outstandingRequests > GROW_MOBILE_RETRY_THRESHOLD) {
                        updateRequestCount(-1);
                    } else {
                        // The delay is read before setNextDelay doubles it, so the first retry
                        // waits 4 s, not 8 s.
                        int delay = retryDelay;
                        setNextDelay(false);
                        talreVanSDK.scheduleRequestWithDelay(action, params, delay);
                    }
                }
            } catch (Exception ex) {
                TalreVanLog.e("RequestThread failed with exception: "+ex.toString());
            }
        }
    }

    /**
     * Maps raw display values to the strings sent as screen parameters.
     */
    static class DeviceScreenUtil {
        /**
         * Buckets densityDpi: 0 is "unknown", below 140 "low", above 200 "high", otherwise
         * "medium"; 120 gives "low", 160 "medium", 240 "high".
         */
        static String getScreenDensity(DisplayMetrics dm) {
            int densityDpi = dm.densityDpi;
            if (densityDpi == 0) {
                return "unknown";
            }
            if (densityDpi < 140) {
                return "low";
            }
            if (densityDpi > 200) {
                return "high";
            }
            return "medium";
        }

        /**
         * Masks the long-screen bits of the layout; an undefined value keeps "unknown".
         */
        static String getScreenFormat(int screenLayout) {
            String format = "unknown";
            switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
                case Configuration.SCREENLAYOUT_LONG_YES:
                    format = "long";
                    break;
                case Configuration.SCREENLAYOUT_LONG_NO:
                    format = "normal";
                    break;
            }

            return format;
        }

        static String getScreenHeight(DisplayMetrics dm) {
            return String.valueOf(dm.heightPixels);
        }

        /**
         * Masks the size bits of the layout; an undefined size keeps "unknown".
         */
        static String getScreenSize(int screenLayout) {
            String screenSize = "unknown";
            switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    screenSize = "large";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    screenSize = "normal";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    screenSize = "small";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    screenSize = "xlarge";
                    break;
            }

            return screenSize;
        }

        static String getScreenWidth(DisplayMetrics dm) {
            return String.valueOf(dm.widthPixels);
        }
    }

    /**
     * Debug and info output obey the switch, which is off by default; errors are always logged
     * under the same tag.
     */
    static class TalreVanLog {
        private static final String GROW_MOBILE_SDK = "TalreVanSDK";
        private static boolean loggingEnabled = false;

        public static void d(String message) {
            if (loggingEnabled) {
                Log.d(GROW_MOBILE_SDK, message);
            }
        }

        public static void e(String message) {
            Log.e(GROW_MOBILE_SDK, message);
        }

        public static void enableLogging(boolean enableLogging) {
            loggingEnabled = enableLogging;
        }

        public static void i(String message) {
            if (loggingEnabled) {
                Log.i(GROW_MOBILE_SDK, message);
            }
        }
    }
}
