/*
 * Decides which native game library and which assets.zip the game will load, records the choice in
 * the app's game version and in PathManager's lib and assets paths, then signals a
 * CheckResCallback. Versions come from three places: an update version stored in GamePrefsUtils,
 * the Config.txt inside the external assets.zip, and the Config.txt bundled in the APK. A pending
 * update with both a matching assets_<v>.zip and lib wins; otherwise the external and bundled
 * versions are compared. Slow work runs in AsyncTasks, and BspatchTask falls back to
 * CopyAssetsTask when patching fails, so the callback may fire at once or later on the UI thread.
 */
package com.lannoria.framework.control;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.umeng.common.util.DeltaUpdate;
import com.lannoria.framework.util.GamePrefsUtils;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.BaseHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.PatternSyntaxException;

/**
 * 游戏启动接口
 * 
 */
public class GameLauncher {

    /**
     * Suffix of the preference key that holds the pending update version; the key is gameId plus
     * this suffix, e.g. "7_update_version".
     */
    public static final String VERSION_NAME = "_update_version";
    public static final String PREVIOUS_VERSION_NAME = "_previous_version";
    private static GameLauncher sInstance;

    /**
     * Builds the shared instance lazily; its constructor reads the platform app and PathManager,
     * so both must be ready before the first call.
     */
    public static synchronized GameLauncher getInstance() {
        if (sInstance == null) {
            sInstance = new GameLauncher();
        }
        return sInstance;
    }

    private LannoRiaApp app;
    private PathManager pm;

    public GameLauncher() {
        app = LannoRiaPlatform.getInstance().getApp();
        pm = PathManager.getInstance();
    }

    /**
     * 检查外部资源存在、选择资源等
     * 
     * @param callback
     *            完成回调函数
     */
    public void checkOtherGameRes(final CheckResCallback callback) {
        // Unlike checkGameRes, the starting lib is the one stored for the external assets version
        // rather than the APK's, nothing is copied or patched, and the callback always fires
        // before this method returns.
        final int updateVersion = getUpdateVersion();
        int gameVersion = getExternalVersion();
        final int gameId = app.getGameId();
        app.setGameVersion(gameVersion);
        pm.setLibSoPath(pm.getGameLib(gameId, gameVersion).getAbsolutePath());
        pm.setAssetsPath(pm.getGameAssets(gameId).getAbsolutePath());

        // The update applies only when both assets_<v>.zip and the lib for v exist; the current
        // assets.zip is deleted and the update file is renamed into its place.
        if (updateVersion != 0) {
            File f = pm.getAssetsUpdate(gameId, updateVersion);
            if (f.exists()) {
                File lib = pm.getGameLib(gameId, updateVersion);
                if (lib.exists()) {
                    File des = pm.getGameAssets(gameId);
                    des.delete();
                    f.renameTo(des);
                    app.setGameVersion(updateVersion);
                    pm.setLibSoPath(lib.getAbsolutePath());
                    callback.onFinish();
                    return;
                }
            }
        }
        callback.onFinish();
    }

    /**
     * 比较更新版本、外部资源版本与内部资源版本，选择要加载的lib和assets。
     * 必要时用内部lib与差分文件合成lib，或将apk中的assets/assets.zip拷贝到外部路径
     * （/storage/sdcard0/365youGame/packageName/Games/appId/assets.zip）。
     * 版本号取Config.txt按“#”拆分后的最后一项
     * 
     * @param callback
     *            完成回调函数
     */
    public void checkGameRes(final CheckResCallback callback) {
        // getDefaultVersion throws IllegalArgumentException when the bundled Config.txt yields 0,
        // so this method can fail before any callback. The defaults set next stand unless a later
        // branch overrides them.
        final int updateVersion = getUpdateVersion();
        int defaultVersion = getDefaultVersion();
        int externalVersion = getExternalVersion();
        final int gameId = app.getGameId();
        app.setGameVersion(defaultVersion);
        pm.setLibSoPath(pm.getDefaultLib().getAbsolutePath());
        pm.setAssetsPath(pm.getGameAssets(gameId).getAbsolutePath());

        // 首先判断外部是否为更新版本，如果是，应用更新资源(lib & assets)
        if (updateVersion != 0) {
            // This is the same update switch as in checkOtherGameRes; returning here skips the
            // version comparison entirely.
            File f = pm.getAssetsUpdate(gameId, updateVersion);
            if (f.exists()) {
                File lib = pm.getGameLib(gameId, updateVersion);
                if (lib.exists()) {
                    File des = pm.getGameAssets(gameId);
                    des.delete();
                    f.renameTo(des);
                    app.setGameVersion(updateVersion);
                    pm.setLibSoPath(lib.getAbsolutePath());
                    callback.onFinish();
                    return;
                }
            }
        }

        boolean copyAssets = false;
        // 判断外部资源版本是否高于内部资源版本，执行资源拷贝操作
        if (externalVersion > defaultVersion) { // 外部版本新，加载外部lib，或用内部lib增量patch生成lib
            // Example with bundled 120 and external 121: use app_lib/<gameId>/121 if present, else
            // patch the bundled lib with Patch/120_121/lib.patch in the background, else recopy
            // the bundled assets.zip so the assets match the bundled lib.
            File lib = pm.getGameLib(gameId, externalVersion);
            boolean loadAppLib = lib.exists();
            if (!loadAppLib) {
                File patch = pm.getLibPatchDelta(gameId, defaultVersion, externalVersion);
                if (patch.exists()) {
                    new BspatchTask(externalVersion, callback).execute(lib, patch);
                    return;
                }
            }
            if (loadAppLib) {
                app.setGameVersion(externalVersion);
                pm.setLibSoPath(lib.getAbsolutePath());
            } else {
                copyAssets = true;
            }
        } else if (externalVersion < defaultVersion) {
            // An external version below the bundled one, including 0 when assets.zip is missing or
            // unreadable, also triggers the copy; equal versions keep the defaults.
            copyAssets = true;
        }

        if (copyAssets) { // 拷贝资源
            new CopyAssetsTask(callback).execute();
        } else {
            callback.onFinish();
        }
    }

    private int getUpdateVersion() {
        // Returns 0 when no update version was stored, which turns off the update branch.
        return GamePrefsUtils.getInstance().getInt(app.getGameId() + VERSION_NAME, 0);
    }

    /**
     * 获取外部资源版本号
     */
    private int getExternalVersion() {
        // Same lookup as getExternalVersion(app.getGameId()): reads assets/Config.txt inside the
        // external assets.zip and yields 0 if the archive is absent or reading fails.
        int currVersion = 0;
        File assets = pm.getGameAssets(app.getGameId());
        if (assets.exists()) {
            try {
                final String CONFIG_FILE_NAME = "assets" + File.separator + "Config.txt";
                ZipResourceFile file = APKExpansionSupport.getResourceZipFile(new String[] { assets.getAbsolutePath() });
                String config = BaseHelper.convertStreamToString(file.getInputStream(CONFIG_FILE_NAME));
                currVersion = parseGameVersion(config);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return currVersion;
    }

    /**
     * @see #getExternalVersion(File, int)
     * @param gameId
     *            游戏id
     * @return 外部assets资源的版本号
     */
    public int getExternalVersion(int gameId) {
        // gameId must be nonzero here, since the null file is replaced only when gameId is not 0.
        return getExternalVersion(null, gameId);
    }

    /**
     * @see #getExternalVersion(File, int)
     * @param assets
     *            assets资源路径
     * @return 外部assets资源的版本号
     */
    public int getExternalVersion(File assets) {
        return getExternalVersion(assets, 0);
    }

    /**
     * 获取外部assets资源的版本号
     * 
     * @param assets
     *            assets.zip路径
     * @param gameId
     *            游戏id。不为0时，将使用该值，忽略assets
     * @return 外部assets资源的版本号
     */
    public int getExternalVersion(File assets, int gameId) {
        int currVersion = 0;
        // A nonzero gameId overrides the assets argument; with gameId 0 the caller's file is used
        // and must not be null.
        if (gameId != 0) {
            assets = pm.getGameAssets(gameId);
        }
        if (assets.exists()) {
            try {
                final String CONFIG_FILE_NAME = "assets" + File.separator + "Config.txt";
                ZipResourceFile file = APKExpansionSupport.getResourceZipFile(new String[] { assets.getAbsolutePath() });
                String config = BaseHelper.convertStreamToString(file.getInputStream(CONFIG_FILE_NAME));
                currVersion = parseGameVersion(config);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return currVersion;
    }

    /**
     * 获取内部资源版本号
     */
    private int getDefaultVersion() {
        // Reads Config.txt from the APK's own assets; a result of 0 counts as an unusable
        // configuration.
        int defaultVersion = 0;
        try {
            InputStream in = app.getAssets().open("Config.txt");
            String config = BaseHelper.convertStreamToString(in);
            defaultVersion = parseGameVersion(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (defaultVersion == 0) {
            throw new IllegalArgumentException("The default version cannot be set to zero");
        }
        return defaultVersion;
    }

    /**
     * Example: "a#b#1.2.0" splits into ["a", "b", "1.2.0"], the dots are removed and "120" is
     * parsed, giving 120. Text of only "#" splits into an empty array and returns 0, as does empty
     * or null text.
     */
    private int parseGameVersion(String config) {
        try {
            if (!TextUtils.isEmpty(config)) {
                String[] gameConfig = config.split("#");
                if (gameConfig.length > 0) {
                    // gameConfig的最后一项为game版本号。
                    String gameVersion = gameConfig[gameConfig.length - 1].replace(".", "");
                    return BaseHelper.parseInt(gameVersion);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies the assets/assets.zip entry of the installed APK to the external assets.zip path off
     * the UI thread, leaving the version and lib path as checkGameRes set them; onPostExecute
     * reports onFinish on success or onError after an IOException.
     */
    public class CopyAssetsTask extends AsyncTask<Void, Void, Boolean> {

        CheckResCallback callback;

        public CopyAssetsTask(CheckResCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // sourceDir is the installed APK's path, opened as a zip so the entry can be read.
                ZipResourceFile file = APKExpansionSupport.getResourceZipFile(new String[] { app.getApplicationInfo().sourceDir });
                BaseHelper.copyToFile(file.getInputStream("assets/assets.zip"), pm.getGameAssets(app.getGameId()));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                callback.onFinish();
            } else {
                callback.onError();
            }
        }
    }

    public class BspatchTask extends AsyncTask<File, Void, Boolean> {

        int externalVersion;
        CheckResCallback callback;

        public BspatchTask(int externalVersion, CheckResCallback callback) {
            super();
            this.externalVersion = externalVersion;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(File... params) {
            boolean loadAppLib = false;
            // The order must match execute(lib, patch): first the output lib, then the delta.
            File lib = params[0];
            File patch = params[1];
            int result = DeltaUpdate.bspatch(pm.getDefaultLib().getAbsolutePath(), lib.getAbsolutePath(), patch.getAbsolutePath());
            // Only a return of 1 with the output file present counts as success; the version and
            // lib path are then set from the background thread before onPostExecute runs.
            if (result == 1 && new File(lib.getAbsolutePath()).exists()) {
                loadAppLib = true;
                app.setGameVersion(externalVersion);
                pm.setLibSoPath(lib.getAbsolutePath());
            }
            return loadAppLib;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            /* 如果loadAppLib为true，外部资源的lib加载 */
            if (result) {
                callback.onFinish();
            } else {
                // On failure the defaults from checkGameRes remain, and the bundled assets are
                // recopied so they match the bundled lib.
                new CopyAssetsTask(callback).execute();
            }
        }
    }

    /**
     * Completion hooks for the check methods; onFinish fires once the choice is recorded, and
     * onError is reached only from CopyAssetsTask.
     */
    public interface CheckResCallback {
        void onFinish();

        /** The game's assets could not be copied out of the APK. */
        void onError();
    }
}
