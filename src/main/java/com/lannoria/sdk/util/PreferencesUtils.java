package com.lannoria.sdk.util;

import com.lannoria.platform.ttgame.util.PreferencesGameUtils;

/**
 * The accounts kept by the login screens, in their own preferences file.
 */
public class PreferencesUtils extends PreferencesGameUtils {

    /**
     * Created directly rather than through PreferencesGameUtils.getInstance(String), so it is not
     * in that map.
     */
    private static final PreferencesUtils instance = new PreferencesUtils();

    private PreferencesUtils() {
        super("lannoria_sdk_accounts");
    }

    public static PreferencesUtils getInstance() {
        return instance;
    }
}
