/*
 * Reads and writes single values in a SharedPreferences file of the given name. One object per
 * file name is cached, and the file is looked up again on every call. Each save uses apply, so it
 * reports no result.
 */
package com.lannoria.platform.ttgame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.platform.BaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in the app's SharedPreferences file of the given name.
 */
public class PreferencesGameUtils {

    private static final String DEFAULT_NAME = "lannoria_game";
    /**
     * Keyed by file name, so every getInstance(name) for the same name returns the same object.
     */
    private static final Map<String, PreferencesGameUtils> instances = new HashMap<String, PreferencesGameUtils>();

    private final String name;

    /**
     * Protected so that a subclass can bind itself to a file of its own name.
     */
    protected PreferencesGameUtils(String name) {
        this.name = name;
    }

    public static PreferencesGameUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /**
     * Synchronized, so two threads asking for a new name at once still get one shared object.
     */
    public static synchronized PreferencesGameUtils getInstance(String name) {
        PreferencesGameUtils utils = instances.get(name);
        if (utils == null) {
            utils = new PreferencesGameUtils(name);
            instances.put(name, utils);
        }
        return utils;
    }

    private SharedPreferences prefs() {
        // Fetched on each call instead of being stored, so an instance can be made before any
        // context exists.
        return BaseHelper.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background; a read
        // right after this one already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
