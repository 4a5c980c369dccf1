/*
 * Loads the SDK's links, contact details and floating flag from the build_sdk.properties asset
 * into static fields. Built-in defaults are used for any missing key or unreadable asset. Until
 * readProperties runs, the fields hold Java defaults of null and false.
 */
package com.lannoria.sdk.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkConfig {

    public static String bbsUrl;
    public static String gameUrl;
    public static String contactQQ;
    public static String contactMobile;
    public static boolean isFloating;

    public static void readProperties(Context context) {
        Properties p = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open("build_sdk.properties");
            p.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Assigning inside finally means defaults still apply when open or load throws,
            // because p is then empty; a missing asset, for example, leaves isFloating false.
            bbsUrl = p.getProperty("bbs_url", "http://bbs.sample-games.example");
            gameUrl = p.getProperty("game_url", "http://m.sample-games.example");
            contactQQ = p.getProperty("contact_qq", "123456789");
            contactMobile = p.getProperty("contact_mobile", "400-000-0000");
            // parseBoolean gives true only for "true" in any letter case; a value such as "yes" or
            // "1" gives false.
            isFloating = Boolean.parseBoolean(p.getProperty("floating", "false"));
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
