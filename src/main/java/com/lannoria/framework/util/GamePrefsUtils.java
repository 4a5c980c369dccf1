package com.lannoria.framework.util;

import com.lannoria.platform.ttgame.util.PreferencesGameUtils;

/**
 * The game versions kept by the launcher and the updater, in their own preferences file.
 */
public class GamePrefsUtils extends PreferencesGameUtils {

    /**
     * Created when the class loads; every caller shares this one instance and its preferences
     * file.
     */
    private static final GamePrefsUtils instance = new GamePrefsUtils();

    private GamePrefsUtils() {
        super("lannoria_game_versions");
    }

    public static GamePrefsUtils getInstance() {
        return instance;
    }
}
