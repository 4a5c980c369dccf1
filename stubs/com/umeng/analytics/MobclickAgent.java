/*
 * Stand-in for the analytics SDK's MobclickAgent (not served by any registry): records the page
 * and event calls in the log and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }
}
