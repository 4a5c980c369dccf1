package com.lannoria.framework.util;

import com.lannoria.platform.ttgame.util.PreferencesGameUtils;

/**
 * The game versions kept by the launcher and the updater, in their own preferences file.
 */
public class GamePrefsUtils extends PreferencesGameUtils {

    private static GamePrefsUtils instance;

    private GamePrefsUtils() {
        super("lannoria_game_versions");
    }

    public static synchronized GamePrefsUtils getInstance() {
        if (instance == null) {
            instance = new GamePrefsUtils();
        }
        return instance;
    }
}
