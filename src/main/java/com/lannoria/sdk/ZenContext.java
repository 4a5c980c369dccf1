/*
 * Gives Android-style SharedPreferences and private file access rooted at any caller-given
 * directory instead of the app's own data folder. getSharedPreferences keeps a static two-level
 * cache keyed first by directory path, then by name. On the first request for a pair it creates a
 * SharedPreferencesImpl backed by <path>/shared_prefs/<name>.xml. The file-stream methods resolve
 * names under <path>/files through getFilesDir, which creates that folder, and through
 * makeFilename, which rejects names containing a separator. The per-instance directory fields are
 * guarded by mSync, while the static cache is guarded by the class lock.
 */
package com.lannoria.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import sp.android.app.SharedPreferencesImpl;

/**
 * 运行时上下文信息，提供指定目录下的{@link SharedPreferences}和文件访问
 */
public class ZenContext {
    private static final String TAG = "ZenContext";

    /**
     * Static, so every ZenContext instance shares one cache; it is created lazily inside the class
     * lock on the first getSharedPreferences call.
     */
    private static ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>> sSharedPrefs;

    public SharedPreferences getSharedPreferences(String path, String name) {
        // Locking on the class object matches the static cache, so all instances serialize on one
        // lock; asking twice for ("/data/x", "cfg") returns the same object both times.
        synchronized (ZenContext.class) {
            if (sSharedPrefs == null) {
                sSharedPrefs = new ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>>();
            }

            ArrayMap<String, SharedPreferencesImpl> packagePrefs = sSharedPrefs.get(path);
            if (packagePrefs == null) {
                packagePrefs = new ArrayMap<String, SharedPreferencesImpl>();
                sSharedPrefs.put(path, packagePrefs);
            }

            SharedPreferencesImpl sp = packagePrefs.get(name);
            if (sp == null) {
                // A name containing a separator throws here, after the inner map for path has been
                // added but before any preference entry is stored.
                File prefsFile = getSharedPrefsFile(path, name);
                sp = new SharedPreferencesImpl(prefsFile);
                packagePrefs.put(name, sp);
            }
            return sp;
        }
    }

    /**
     * Caches the last resolved files folder; it is rebuilt whenever a different dirPath arrives,
     * so alternating between two paths rebuilds it on each call.
     */
    private File mFilesDir;

    public File getFilesDir(String dirPath) {
        synchronized (mSync) {
            if (mFilesDir == null || !mFilesDir.equals(new File(dirPath, "files"))) {
                mFilesDir = new File(dirPath, "files");
            }
            if (!mFilesDir.exists()) {
                // mkdirs can report false when the folder was created concurrently, so exists is
                // checked again before returning null.
                if (!mFilesDir.mkdirs()) {
                    // Couldn't create files directory
                    if (!mFilesDir.exists()) {
                        Log.w(TAG, "Unable to create files directory "
                                + mFilesDir.getPath());
                        return null;
                    }
                }
            }
            return mFilesDir;
        }
    }

    public FileInputStream openFileInput(String dirPath, String name)
            throws FileNotFoundException {
        // Opens <dirPath>/files/<name> for reading; a missing file surfaces as
        // FileNotFoundException to the caller.
        File f = makeFilename(getFilesDir(dirPath), name);
        return new FileInputStream(f);
    }

    @SuppressWarnings("resource")
    public FileOutputStream openFileOutput(String dirPath, String name, int mode)
            throws FileNotFoundException {
        // Only the MODE_APPEND bit is read from mode; for example MODE_APPEND combined with other
        // flags appends, and any value without that bit truncates.
        final boolean append = (mode & Context.MODE_APPEND) != 0;
        File f = makeFilename(getFilesDir(dirPath), name);
        try {
            return new FileOutputStream(f, append);
        } catch (FileNotFoundException e) {
            // Parent directory may be missing; create it and retry below
        }

        // The retry creates only the immediate parent with mkdir, not mkdirs, and a second failure
        // propagates to the caller.
        File parent = f.getParentFile();
        parent.mkdir();
        return new FileOutputStream(f, append);
    }

    public File getSharedPrefsFile(String dirPath, String name) {
        // For example ("/data/x", "cfg") resolves to /data/x/shared_prefs/cfg.xml; unlike
        // getFilesDir, nothing is created on disk here.
        return makeFilename(getPreferencesDir(dirPath), name + ".xml");
    }

    private File mPreferencesDir;
    /**
     * Guards both cached directory fields so one caller's path switch cannot interleave with
     * another's read.
     */
    final private Object mSync = new Object();

    private File getPreferencesDir(String dirPath) {
        synchronized (mSync) {
            if (mPreferencesDir == null || !mPreferencesDir.equals(new File(dirPath, "shared_prefs"))) {
                mPreferencesDir = new File(dirPath, "shared_prefs");
            }
            return mPreferencesDir;
        }
    }

    private File makeFilename(File base, String name) {
        // Keeps every result a direct child of base: "a/b" throws IllegalArgumentException, while
        // "a.txt" becomes base/a.txt.
        if (name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException(
                    "File " + name + " contains a path separator");
        }
        return new File(base, name);
    }

}
