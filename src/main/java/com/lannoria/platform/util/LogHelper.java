/*
 * Writes debug log lines, but only while debuggable is true and the message is non-empty.
 */
package com.lannoria.platform.util;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {
    public static boolean debuggable = true;

    public static void d(String tag, String info) {
        if (!TextUtils.isEmpty(info) && debuggable) {
            Log.d(tag, info);
        }
    }
}
