/*
 * Stand-in for the analytics SDK's AnalyticsConfig (not served by any registry): records the
 * channel the app reports under in the log; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
        Log.i("AnalyticsConfig", "channel " + channel);
    }
}
