/*
 * Holds the app's process-wide configuration in static fields, filled in two stages. setAppInfo
 * reads device and package details, then readProperties loads build_app.properties from the assets
 * and derives ids, pay types, server addresses and flags, with buildPaySupport building the
 * supported pay list and buildChannel building the channel strings. initSdkConfig later applies a
 * server JSON object on top: account limit, custom skin flags, the lobby resource URL and the
 * carrier lookup table. initSdkConfig reads channel, so setAppInfo must run first; otherwise
 * channel is null and the call throws NullPointerException.
 */
package com.lannoria.platform.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.umeng.analytics.AnalyticsConfig;
import com.lannoria.platform.BaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class AppConfig {
    
    /**
     * Carrier codes used as values in carrierMap; initSdkConfig writes only MOBILE, UNICOM and
     * TELECOM.
     */
    public static final int UNKNOWN = 0;
    public static final int MOBILE = 1;
    public static final int UNICOM = 2;
    public static final int TELECOM = 3;
    
    public static int sdkType;
    public static int payType;
    
    public static boolean logcat;
    public static boolean landscape;
    
    public static int gameId;
    public static String gameVersion;
    
    public static int appId;
    public static String appVersion;
    public static String sdkVersion;
    public static String channel;
    public static String updateChannel;
    public static String webServer;
    public static String smsServer;
    public static String imei;
    public static String deviceName;
    
    public static int mmpayCustomType;
    public static String paySupport;
    public static SparseIntArray payTypeIntArray = new SparseIntArray();
    public static boolean mmpayCustomSkin;
    public static boolean thirdCustomSkin;
    public static boolean isPayMore;
    /**
     * Starts at 2 from the static block below; initSdkConfig replaces it only with a positive
     * server value, so 0 or a missing key keeps the old limit.
     */
    public static int accountLimit;
    public static boolean offline = false;
    public static boolean lobbyEnable = false;
    public static String lobbyXmlUrl;
    public static boolean isLoginState = false;
    public static boolean isJNICallLogin = false;
    public static boolean isThridExit = false;
    public static boolean isLobbyExchange = false;
    
    public static long roomId = 0;
    
    public static String token;
    public static String msgResult;
    public static boolean isLoginSucess = false;
    public static boolean isLoginRoom = false;
    public static boolean isBindSucess = false;
    public static boolean isLannoRia;
    public static boolean isInitSucess = false;
    public static boolean isThirdPay;
    public static boolean isYWSdk;

    static {
        accountLimit = 2;
    }
    
    /**
     * appVersion drops the dots of versionName, so "1.2.3" becomes "123"; with no package info it
     * keeps its previous value.
     */
    public static void setAppInfo(Context context) {
        imei = BaseHelper.getDeviceId();
        deviceName = Build.MODEL;
        PackageInfo info = BaseHelper.getPackageInfo();
        if(info != null) {
            appVersion = info.versionName.replace(".", "");
        }
        readProperties(context);
    }
    
    public static void setGameInfo(int gid, String version) {
        gameId = gid;
        gameVersion = version;
    }
    
    /**
     * Missing keys read as 0 through optInt, which counts as off. mmpayCustomSkin, thirdCustomSkin
     * and lobbyEnable are only ever set to true here, so a later call with the flags off does not
     * clear them.
     */
    public static void initSdkConfig(JSONObject jsonObject) {
        isPayMore = jsonObject.optInt("morePay") == 1;
        int limit = jsonObject.optInt("accountLimit");
        
        if(limit > 0) {
            accountLimit = limit;
        }
        
        // channel differs from updateChannel only when buildChannel appended an id from mmiap.xml.
        // With mmpayCustomSkin 2, channel "10.2.300" and updateChannel "10.2", all three tests
        // pass and mmpayCustomType becomes 2.
        if(jsonObject.optInt("mmpayCustomSkin") != 0 && !channel.endsWith("0000000000")
            && !channel.equals(updateChannel)) {
            mmpayCustomSkin = true;
            mmpayCustomType = jsonObject.optInt("mmpayCustomSkin");

            // Only PAY_TYPE_HW, PAY_TYPE_OPPO and PAY_TYPE_AZ check a per-SDK flag, each needing
            // exactly 1; any other sdkType leaves thirdCustomSkin unchanged.
            switch(sdkType) {
                case PayTypeConstants.PAY_TYPE_HW:
                    if(jsonObject.optInt("huaweiCustomSkin") == 1) {
                        thirdCustomSkin = true;
                    }
                    break;
                case PayTypeConstants.PAY_TYPE_OPPO:
                    if(jsonObject.optInt("oppoCustomSkin") == 1) {
                        thirdCustomSkin = true;
                    }
                    break;
                case PayTypeConstants.PAY_TYPE_AZ:
                    if(jsonObject.optInt("anzhiCustomSkin") == 1) {
                        thirdCustomSkin = true;
                    }
                    break;
            }
        }
        JSONObject lobby = jsonObject.optJSONObject("lobby");
        if (lobby != null) {
            lobbyXmlUrl = lobby.optString("resUrl");
            if (!TextUtils.isEmpty(lobbyXmlUrl)) {
                lobbyEnable = true;
            }
        }
        JSONObject carrier = jsonObject.optJSONObject("carrier");
        if (carrier == null) {
            return;
        }
        // A missing list splits to one empty entry, which the checks skip. Telecom is stored first
        // and mobile last, so a key listed under both telecom and mobile ends up as MOBILE (1).
        String[] mobile = carrier.optString("mobile").split(",");
        String[] unicom = carrier.optString("unicom").split(",");
        String[] telecom = carrier.optString("telecom").split(",");
        for (int i = 0; i < telecom.length; i++) {
            if (!TextUtils.isEmpty(telecom[i])) {
                carrierMap.put(telecom[i], TELECOM);
            }
        }
        for (int i = 0; i < unicom.length; i++) {
            if (!TextUtils.isEmpty(unicom[i])) {
                carrierMap.put(unicom[i], UNICOM);
            }
        }
        for (int i = 0; i < mobile.length; i++) {
            if (!TextUtils.isEmpty(mobile[i])) {
                carrierMap.put(mobile[i], MOBILE);
            }
        }
    }
    
    /**
     * The finally block parses whatever was loaded even when the asset cannot be opened, so fields
     * fall back to their defaults, except app_id, which has none: without it Integer.parseInt
     * throws NumberFormatException.
     */
    private static void readProperties(Context context) {
        Properties p = new Properties();
        try (InputStream is = context.getAssets().open("build_app.properties")) {
            p.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            appId = Integer.parseInt(p.getProperty("app_id"));
            gameId = appId;
            sdkType = Integer.parseInt(p.getProperty("sdk_type", "1"));
            sdkVersion = p.getProperty("sdk_version", "1.08.040");
            
            // Defaults to sdkType, so sdk_type=17 with no pay_type gives payType 17.
            payType = Integer.parseInt(p.getProperty("pay_type", String.valueOf(sdkType)));
            
            buildPaySupport(p);
            buildChannel(context, p);
            
            // DEFAULT_SERVER is a compile-time constant, so this read is inlined and does not
            // initialize NetworkConfig, whose URLs take the webServer value assigned here.
            webServer = p.getProperty("web_server", NetworkConfig.DEFAULT_SERVER);
            smsServer = p.getProperty("sms_server", "203.0.113.10");
            logcat = Boolean.parseBoolean(p.getProperty("logcat", "false"));
            landscape = Boolean.parseBoolean(p.getProperty("landscape", "false"));
            offline = Boolean.parseBoolean(p.getProperty("offline", "false"));
            isThirdPay = Boolean.parseBoolean(p.getProperty("third_pay", "false"));
        }
    }

    /**
     * Merges sdkType into pay_support unless it is already listed or is PAY_TYPE_NULL. For "2,14"
     * and sdkType 17 the list becomes "2,14,17", payTypeIntArray gets {0:2, 1:14, 2:17} and
     * paySupport is "2.14.17". An empty pay_support with sdkType 0 stores nothing; a non-numeric
     * entry makes parseInt throw NumberFormatException.
     */
    private static void buildPaySupport(Properties p) {
        String payStr = p.getProperty("pay_support", "");
        StringBuffer sb = new StringBuffer();
        boolean contained = false;
        int length, i = 0;
        
        if(!TextUtils.isEmpty(payStr)) {
            sb.append(payStr);
            String[] strArray = payStr.split(",");
            String type = String.valueOf(sdkType);
            for(; i < strArray.length; i++) {
                if(type.equals(strArray[i])) {
                    if(TextUtils.isEmpty(payStr)) {
                        break;
                    } else {
                        contained = true;
                        break;
                    }
                }
            }
        }
        
        if(!contained && sdkType != PayTypeConstants.PAY_TYPE_NULL) {
            if(!TextUtils.isEmpty(payStr)) {
                sb.append(",");
            }
            sb.append(sdkType);
            payStr = sb.toString();
        }
        
        // Splitting again covers both the original and the extended string; "2,,14" stores only 2
        // and 14, under keys 0 and 1.
        String[] strArray = payStr.split(",");
        length = strArray.length;
        i = 0;
        
        // store the non-empty entries under consecutive keys
        for(int j = 0; j < length; j++) {
            if(!TextUtils.isEmpty(strArray[j])) {
                payTypeIntArray.put(i, Integer.parseInt(strArray[j]));
                i++;
            }
        }
        
        paySupport = payStr.replace(',', '.');
    }
    
    /**
     * final_channel and final_sub_channel override channel and sub_channel, and a missing part
     * throws NullPointerException. Agent 10, sub 2 and an mmiap.xml channel id 300 give
     * updateChannel "10.2" and channel "10.2.300".
     */
    private static void buildChannel(Context context, Properties p) {
        String agent = p.getProperty("final_channel", p.getProperty("channel"));
        String subAgent = p.getProperty("final_sub_channel", p.getProperty("sub_channel"));
        if(TextUtils.isEmpty(agent) || TextUtils.isEmpty(subAgent)) {
            throw new NullPointerException("channel can't be null");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(agent).append('.').append(subAgent);
        updateChannel = sb.toString();
        
        try {
            InputStream is = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
            if(is != null) {
                String mmChannelId = BaseHelper.parseXmlByTag(BaseHelper.convertStreamToString(is), "channel");
                if(!TextUtils.isEmpty(mmChannelId)) {
                    sb.append('.').append(mmChannelId);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            channel = sb.toString();
        }
        
        AnalyticsConfig.setChannel(channel);
    }
    
    public static HashMap<String, Integer> carrierMap = new HashMap<String, Integer>();

}
