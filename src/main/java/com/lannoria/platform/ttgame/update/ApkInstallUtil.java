/*
 * Builds the file name of a downloaded update package, checks whether that file is already on
 * disk, and hands it to the system package installer through a view intent. installApk and
 * isApkExists both join a directory and a name into one path, so a name from buildApkName fits
 * either.
 */
package com.lannoria.platform.ttgame.update;

import android.content.Intent;
import android.net.Uri;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.config.AppConfig;

import java.io.File;

public class ApkInstallUtil {
    private ApkInstallUtil() {
    }

    /**
     * Joins the app name, a fixed tag, the update channel and the version with underscores and
     * adds .apk; e.g. version 2.1 on channel x ends in "_x_2.1.apk".
     */
    public static String buildApkName(String newVer) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(BaseHelper.getAppName()).append('_');
        buffer.append("LannoRia").append('_');
        buffer.append(AppConfig.updateChannel).append('_');
        buffer.append(newVer).append(".apk");
        return buffer.toString();
    }

    public static void installApk(String apkName, String filePath) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        String fullPath = new StringBuilder(String.valueOf(filePath)).append("/").append(apkName).toString();
        Uri path = Uri.parse(fullPath);
        // A plain path such as /sdcard/dl/a.apk has no scheme, so it becomes a file Uri; a value
        // that already has a scheme is used as is.
        if (path.getScheme() == null) {
            path = Uri.fromFile(new File(fullPath));
        }
        // Needed because the activity is started from the application context, which is not an
        // activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setDataAndType(path, "application/vnd.android.package-archive");
        BaseHelper.getApplicationContext().startActivity(launchIntent);
    }

    public static boolean isApkExists(String apkName, String path) {
        File file = new File(path, apkName);
        return file.exists();
    }

}
