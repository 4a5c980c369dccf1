/*
 * Holds app-wide device, package and build settings and builds the default query parameters sent
 * with network requests. onCreate caches the telephony and connectivity services and the package
 * info. init must then run before the parameter methods: it reads the bundled properties asset and
 * mmiap.xml, fills the id, version and channel fields, and creates the base parameter set.
 * addGameHttpParams extends that set, and getDefaultHttpParams starts from it on every call. Most
 * other methods read those fields or query system services when called; the isLannoRia flag is
 * static, so every instance shares it.
 */
package com.lannoria.platform;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.BaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class LannoRiaApp extends Application {

    /**
     * Maps the numeric operator code from getCarrier to a Carrier. It is shared by all instances
     * and filled once by the static block below.
     */
    static SparseArray<Carrier> carrierArray = new SparseArray<Carrier>();
    private int appId;
    private int gameId;
    private int gameVersion;
    private int sdkVersion;

    private String channel;
    private String updateChannel;
    private String httpHost;
    private boolean offline;
    private boolean isThirdPay;
    /**
     * Static, so calling setLannoRia on any instance changes what isLannoRia returns on all of
     * them.
     */
    private static boolean isLannoRia;

    private PackageInfo packageInfo;
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;
    private NetworkParameters httpParams;

    static {
        // Several codes map to each of MOBILE, UNICOM and TELECOM; getCarrierType reports any code
        // not put here as UNKOWN.
        carrierArray.put(46000, Carrier.MOBILE);
        carrierArray.put(46002, Carrier.MOBILE);
        carrierArray.put(46007, Carrier.MOBILE);
        carrierArray.put(46001, Carrier.UNICOM);
        carrierArray.put(46006, Carrier.UNICOM);
        carrierArray.put(46003, Carrier.TELECOM);
        carrierArray.put(46005, Carrier.TELECOM);
    }

    @Override
    public void onCreate() {
        // Both services are cached here for the telephony and network getters, so those getters
        // must not run before onCreate.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // If the lookup fails, packageInfo stays null and the error is only printed.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 解析build_app.properties文件 初始化参数
    public void init() {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream. A missing or unreadable asset is printed and
        // leaves properties empty, and the finally block still runs with whatever was loaded.
        try (InputStream is = getAssets().open("build_app.properties")) {
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Fields are assigned in finally, so they come from the loaded keys or from the
            // defaults given here. gameId starts equal to appId until setGameId replaces it.
            offline = Boolean.parseBoolean(properties.getProperty("offline", "false"));
            appId = BaseHelper.parseInt(properties.getProperty("app_id"));
            gameId = appId;
            // Dots are stripped before parsing, e.g. "2.1.0" becomes "210", which is handed to
            // BaseHelper.parseInt.
            sdkVersion = BaseHelper.parseInt(properties.getProperty("sdk_version").replace(".", ""));
            // final_channel and final_sub_channel take precedence over channel and sub_channel. If
            // either result is null or empty, init throws before any later field is set.
            String channelMain = properties.getProperty("final_channel", properties.getProperty("channel"));
            String channelSub = properties.getProperty("final_sub_channel", properties.getProperty("sub_channel"));
            if (TextUtils.isEmpty(channelMain) || TextUtils.isEmpty(channelSub)) {
                throw new NullPointerException("channel can't be null");
            }

            StringBuilder sb = new StringBuilder();
            sb.append(channelMain).append('.').append(channelSub);
            // updateChannel keeps only main.sub, taken before the mmiap.xml part is appended. E.g.
            // main "a" and sub "b" give "a.b"; a market channel "c" then makes channel "a.b.c"
            // while updateChannel stays "a.b".
            updateChannel = sb.toString();
            // 从渠道文件mmiap.xml中获取
            String channelCustom = parseMarketChannel();
            if (!TextUtils.isEmpty(channelCustom)) {
                sb.append('.');
                sb.append(channelCustom);
            }
            channel = sb.toString();

            httpHost = properties.getProperty("host", "www.gamehost.example");

            isThirdPay = Boolean.parseBoolean(properties.getProperty("third_pay", "false"));
            // 初始化网络请求参数
            buildDefaultHttpParams();
        }
    }

    /**
     * Captures values that are fixed from this point: the app version from the cached package
     * info, sdkVersion and channel from init, and the device ids as the telephony service reports
     * them now. It must run after channel is set in init.
     */
    private void buildDefaultHttpParams() {
        httpParams = new NetworkParameters();
        httpParams.add("apkVersion", getAppVersion());
        httpParams.add("sdkVersion", sdkVersion);
        httpParams.add("channel", channel);
        httpParams.add("imei", getImei());
        httpParams.add("imsi", getImsi());
        httpParams.add("iccid", getIccid());
        httpParams.add("device", android.os.Build.MODEL);
    }

    /**
     * Adds to the shared base set built by init, so every later getDefaultHttpParams result
     * includes gameId and gameVersion. httpParams exists only after init, and gameVersion is 0
     * until setGameVersion runs.
     */
    public void addGameHttpParams(){
        httpParams.add("gameId", gameId);
        httpParams.add("gameVersion", gameVersion);
    }

    /**
     * Reads mmiap.xml through the class loader rather than from assets and returns the text of its
     * channel tag. Returns null when the resource is absent, which init treats as having no market
     * channel.
     */
    private String parseMarketChannel() {
        InputStream is = getClass().getClassLoader().getResourceAsStream("mmiap.xml");
        if (is == null) {
            return null;
        }
        return BaseHelper.parseXmlByTag(BaseHelper.convertStreamToString(is), "channel");
    }

    public int getAppVersion() {
        // Comes from the package info cached in onCreate, not from a fresh lookup.
        return packageInfo.versionCode;
    }

    public String getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public Drawable getAppIcon() {
        return getApplicationInfo().loadIcon(getPackageManager());
    }

    public boolean isOffline() {
        return offline;
    }

    public int getAppId() {
        return appId;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public boolean getThirdPay() {
        return isThirdPay;
    }

    public boolean isLannoRia() {
        return isLannoRia;
    }

    public void setLannoRia(boolean isLannoRia) {
        LannoRiaApp.isLannoRia = isLannoRia;
    }

    public int getGameId() {
        return gameId;
    }

    public int getGameVersion() {
        return gameVersion;
    }


    public void setGameId(int gameId) {
        this.gameId=gameId;
        // Also writes the static AppConfig.gameId, so code reading AppConfig sees the same id.
        AppConfig.gameId = gameId;
    }

    public void setGameVersion(int gameVersion) {

        this.gameVersion=gameVersion;
        // AppConfig keeps the version as a string, e.g. 12 becomes "12".
        AppConfig.gameVersion = String.valueOf(gameVersion);
    }

    public String getChannel() {
        return channel;
    }

    public String getUpdateChannel() {
        return updateChannel;
    }

    public String getHttpHost(){
        return httpHost;
    }

    public NetworkParameters getDefaultHttpParams() {
        // 进行复制，防止被改变
        NetworkParameters params = new NetworkParameters();
        // Carrier and network fields are added to the new object on each call, so they describe
        // the SIM and connection at call time. The base fields were fixed when init ran.
        params.copyFrom(httpParams);
        params.add("carrier", getCarrier());
        params.add("network", getNetworkTypeName());
        params.add("networkSubtype", getNetworkSubtypeName());
        return params;
    }

    public String getImei() {
        return mTelephonyManager.getDeviceId();
    }

    public String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public String getImsi() {
        return mTelephonyManager.getSubscriberId();
    }

    public String getIccid() {
        return mTelephonyManager.getSimSerialNumber();
    }

    public String getCarrier() {
        // The operator code is returned only while the SIM is ready; any other SIM state gives
        // null.
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return mTelephonyManager.getSimOperator();
        }
        return null;
    }

    public String getNetworkTypeName() {
        // Wi-Fi is reported as "WIFI" rather than the platform type name. With no active network
        // the result is null.
        if (isWifiConnected()) {
            return "WIFI";
        } else {
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            return networkInfo != null ? networkInfo.getTypeName() : null;
        }
    }

    public String getNetworkSubtypeName() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getSubtypeName() : null;
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Having no active network counts as not connected.
        return (networkInfo != null) ? networkInfo.isConnected() : false;
    }

    public boolean isWifiConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // 根据SIM运营商代码，获取运营商
    public Carrier getCarrierType() {
        // The operator string is parsed to an int and looked up, giving UNKOWN for any code not in
        // carrierArray.
        return carrierArray.get(BaseHelper.parseInt(getCarrier()), Carrier.UNKOWN);
    }

    public void setClipboard(String value) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText(value);
        }
    }

    public void vibrate() {
        try {
            Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 500 ms. Any exception, such as from a missing service, is printed and
            // ignored.
            vb.vibrate(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSimSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public int getProvinceCode() {
        String sim = getSimSerialNumber();
        int province = 0;
        if (!TextUtils.isEmpty(sim)) {
            // The characters at index 8 and 9 of the SIM serial are parsed as the code, e.g.
            // serial "0123456789AB" gives "89" and returns 89. A null or empty serial returns 0.
            province = Integer.parseInt(sim.substring(8, 10));// 8+2

        }
        return province;
    }

    public String getLocalIPAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
        WifiInfo info = wifi.getConnectionInfo();
        // formatIpAddress turns the int address from WifiInfo into dotted text.
        return Formatter.formatIpAddress(info.getIpAddress());
    }

    public PackageInfo getPackageInfo() {
        PackageManager manager = null;
        String packageName = getPackageName();
        PackageInfo info = null;
        try {
            manager = getPackageManager();
            // A separate lookup from the one cached in onCreate, asking for GET_CONFIGURATIONS.
            // Returns null when the package is not found.
            info = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getOSVer() {
        // E.g. SDK_INT 28 gives "android28".
        return "android" + android.os.Build.VERSION.SDK_INT;
    }

    public String getScreenResolution() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Reports width by height in pixels, e.g. "1080x1920".
        return String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
    }

    /**
     * Result type of getCarrierType; UNKOWN covers any operator code missing from carrierArray.
     */
    public enum Carrier {
        MOBILE, // 移动
        UNICOM, // 联通
        TELECOM, // 电信
        UNKOWN; // 未知
    }

}
