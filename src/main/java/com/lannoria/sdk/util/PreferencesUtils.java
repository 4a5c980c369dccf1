package com.lannoria.sdk.util;

import com.lannoria.platform.ttgame.util.PreferencesGameUtils;

/**
 * The accounts kept by the login screens, in their own preferences file.
 */
public class PreferencesUtils extends PreferencesGameUtils {

    private static PreferencesUtils instance;

    private PreferencesUtils() {
        super("lannoria_sdk_accounts");
    }

    public static synchronized PreferencesUtils getInstance() {
        if (instance == null) {
            instance = new PreferencesUtils();
        }
        return instance;
    }
}
