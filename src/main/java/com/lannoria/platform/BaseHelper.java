package com.lannoria.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.util.UIHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Static helpers for the whole platform. Device, network and SIM values come from the
 * LannoRiaApp behind the context given to setContext; main-thread work, toasts and the browser go
 * through UIHelper.
 */
public class BaseHelper {

    /**
     * setContext must run before the other helpers. Its application context must be a LannoRiaApp,
     * or app() throws ClassCastException.
     */
    private static Context sContext;
    /**
     * At most one indicator exists, because each show dismisses the previous one. It is only
     * touched on the main thread.
     */
    private static ProgressDialog sLoading;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext.getApplicationContext();
    }

    private static LannoRiaApp app() {
        return (LannoRiaApp) sContext.getApplicationContext();
    }

    public static String getAppName() {
        return app().getAppName();
    }

    public static PackageInfo getPackageInfo() {
        return app().getPackageInfo();
    }

    public static String getDeviceId() {
        return app().getImei();
    }

    /**
     * The carrier of the SIM operator as AppConfig.MOBILE, UNICOM, TELECOM or UNKNOWN: the lists
     * of the SDK config first, then the operator codes LannoRiaApp knows.
     */
    public static int getCarrierType() {
        // An operator found in the SDK config wins over the codes LannoRiaApp knows.
        Integer type = AppConfig.carrierMap.get(getSimOperator());
        if (type != null) {
            return type;
        }
        switch (app().getCarrierType()) {
            case MOBILE:
                return AppConfig.MOBILE;
            case UNICOM:
                return AppConfig.UNICOM;
            case TELECOM:
                return AppConfig.TELECOM;
            default:
                return AppConfig.UNKNOWN;
        }
    }

    public static String getSimOperator() {
        return app().getCarrier();
    }

    public static int getProvinceCode() {
        return app().getProvinceCode();
    }

    /**
     * The province of a mobile SIM: the province code when the IMSI starts with one of the
     * comma-separated mobile IMSI prefixes, otherwise (or when the code is 0) -1, which no
     * lobby item holds (an item without a province reads 0).
     */
    public static int getProvinceCode(String mobileIMSIs) {
        String imsi = app().getImsi();
        if (TextUtils.isEmpty(imsi) || TextUtils.isEmpty(mobileIMSIs)) {
            return -1;
        }
        // Entries are trimmed and empty ones skipped, e.g. "46000, 46002" matches an IMSI starting
        // 46002.
        for (String prefix : mobileIMSIs.split(",")) {
            if (prefix.trim().length() > 0 && imsi.startsWith(prefix.trim())) {
                int province = getProvinceCode();
                // 0 becomes -1, so an unknown province never matches lobby items that have none.
                return province != 0 ? province : -1;
            }
        }
        return -1;
    }

    public static String getLocalIPAddress() {
        return app().getLocalIPAddress();
    }

    public static String getLocalMacAddress() {
        return app().getLocalMacAddress();
    }

    public static String getNetworkTypeName() {
        return app().getNetworkTypeName();
    }

    public static String getOSVer() {
        return app().getOSVer();
    }

    public static String getScreenResolution() {
        return app().getScreenResolution();
    }

    public static boolean isConnected() {
        return app().isConnected();
    }

    public static boolean isWifiConnect() {
        return app().isWifiConnected();
    }

    public static void setClipboard(String value) {
        app().setClipboard(value);
    }

    public static void vibrate() {
        app().vibrate();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static void log(String tag, String msg) {
        // Logs only when logcat is on in AppConfig; a null msg is dropped.
        if (AppConfig.logcat && msg != null) {
            Log.d(tag, msg);
        }
    }

    /** The MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff gives the unsigned value, e.g. byte -1 prints as ff. %02x pads single
                // digits, e.g. 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java always supports MD5 and UTF-8, so this is not expected to be reached.
            throw new RuntimeException(e);
        }
    }

    /** The JSON object in the text, or null when the text is not one. */
    public static JSONObject string2JSON(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The whole stream as UTF-8 text (the stream is closed), or null when it cannot be read. */
    public static String convertStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The text of the first element named tag in the XML, or null when there is none. */
    public static String parseXmlByTag(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        // Matches only a bare tag with no attributes, e.g. <code> but not <code a="1">. The
        // closing tag is searched from start, so nested tags of the same name end at the first
        // close.
        int start = xml.indexOf("<" + tag + ">");
        int end = start < 0 ? -1 : xml.indexOf("</" + tag + ">", start);
        if (end < 0) {
            return null;
        }
        // The + 2 skips the < and the >, e.g. <a> 12 </a> gives "12".
        return xml.substring(start + tag.length() + 2, end).trim();
    }

    /** The number in the text, or 0 when the text is null or not a number. */
    public static int parseInt(String text) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so null gives 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Writes the stream (then closed) to the file, making its folder first. */
    public static void copyToFile(InputStream in, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            // Both streams are closed even when the copy fails.
            in.close();
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file. The children go first, because a folder must be
        // empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A failed delete is ignored.
        file.delete();
    }

    public static void runOnMainThread(Runnable runnable) {
        UIHelper.runOnMainThread(runnable);
    }

    public static void showToast(String text) {
        UIHelper.showToast(text);
    }

    public static void showToast(int resId) {
        UIHelper.showToast(resId);
    }

    public static void showToast(int resId, int duration) {
        UIHelper.showToast(resId, duration);
    }

    public static void gotoBrowsers(String url) {
        UIHelper.gotoBrowsers(url);
    }

    /** Shows a spinning indicator with no text on the given screen. */
    public static void showLoading(final Context context) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Closes any earlier indicator so only one is showing.
                dismiss();
                // Indeterminate and not cancelable, so only hideLoading or a later show closes it.
                sLoading = ProgressDialog.show(context, null, null, true, false);
            }
        });
    }

    /** Shows a spinning indicator with the message on the current screen. */
    public static void showSystemLoading(final String message, final boolean cancelable) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // Uses the setContext context, not an explicit one.
                sLoading = ProgressDialog.show(sContext, null, message, true, cancelable);
            }
        });
    }

    public static void hideLoading() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Only called on the main thread, through runOnMainThread.
     */
    private static void dismiss() {
        if (sLoading != null) {
            if (sLoading.isShowing()) {
                sLoading.dismiss();
            }
            sLoading = null;
        }
    }
}
