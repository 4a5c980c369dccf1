/*
 * Builds the app's file layout and holds the lib and assets paths that GameLauncher chooses. init
 * fixes a root under external storage, or under the internal files dir when storage is not
 * mounted, plus its download subdirectory; per-game directories sit under root/Games/<gameId>,
 * patch directories under its Patch folder, and per-version libs under the private app_lib
 * directory. Directory getters create their directory through buildPath as a side effect, while
 * file getters create only the parent. init must run before any path method, since they rely on
 * context and appExternalPath.
 */
package com.lannoria.framework.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 路径管理类
 * 
 * 
 */
public class PathManager {
    private static PathManager sInstance;

    /**
     * Lazy shared instance; it holds no paths until init is called.
     */
    public static synchronized PathManager getInstance() {
        if (sInstance == null) {
            sInstance = new PathManager();
        }
        return sInstance;
    }

    /**
     * Set only by init; getGameLibPath and getDefaultLib dereference it.
     */
    private Context context;

    private String appExternalPath;
    private String appDownloadPath;
    /**
     * Library chosen by GameLauncher for loading; null until set.
     */
    private String libSoPath;
    /**
     * Assets archive path set by GameLauncher; null until set.
     */
    private String assetsPath;

    public String getLibSoPath() {
        return libSoPath;
    }

    public void setLibSoPath(String libSoPath) {
        this.libSoPath = libSoPath;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public void init(Context context) {
        this.context = context;

        StringBuilder builder = new StringBuilder();

        // Example with storage mounted and package com.example.game: the root is
        // <external>/365youGame/com.example.game and downloads go to <root>/download.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            builder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separatorChar);
            builder.append("365youGame").append(File.separatorChar);
            builder.append(context.getPackageName());
        } else {
            // if has not ext storage,create games directory and downloads
            // directory in the files dir of the app
            builder.append(context.getFilesDir().getAbsolutePath());
        }

        // The root is created now so later getters can build on it; the builder still holds the
        // root text, so the next append yields the download subdirectory.
        appExternalPath = buildPath(builder.toString());

        builder.append(File.separator).append("download");
        appDownloadPath = buildPath(builder.toString());
    }

    /**
     * patch根目录
     * 
     * @param gameId
     *            游戏id
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/Patch
     */
    public String getGamePatchRootDir(int gameId) {
        // Not passed through buildPath, so the Patch folder itself is made only when
        // getGamePatchPath creates a version folder below it.
        StringBuilder builder = new StringBuilder();
        builder.append(getGamePath(gameId));
        builder.append(File.separator).append("Patch");
        return builder.toString();
    }

    /**
     * 根据对应的需要更新的版本号查找patch实际路径
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            游戏版本号
     * @param updateVersion
     *            需要更新的游戏版本号
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/Patch/gameVersion_updateVersion
     */
    public String getGamePatchPath(int gameId, int gameVersion, int updateVersion) {
        StringBuilder builder = new StringBuilder();
        builder.append(getGamePatchRootDir(gameId));
        // gameId 7 moving from 120 to 121 gives <root>/Games/7/Patch/120_121, created on the spot.
        builder.append(File.separator).append(gameVersion).append('_').append(updateVersion);
        return buildPath(builder.toString());
    }

    /**
     * 游戏lib路径，位于应用私有目录/data/data/packageName/app_lib中，根据游戏ID及游戏版本区分
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            游戏版本号
     */
    public String getGameLibPath(int gameId, int gameVersion) {
        StringBuilder builder = new StringBuilder();
        // Context.getDir creates the private app_lib folder if needed; gameId 7 and version 121
        // lead to app_lib/7/121.
        builder.append(context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath());
        builder.append(File.separator).append(gameId);
        builder.append(File.separator).append(gameVersion);
        return buildPath(builder.toString());
    }

    /**
     * 游戏路径，存放游戏assets.zip文件
     * 
     * @param gameId
     *            游戏id
     * @return /storage/sdcard0/365youGame/packageName/Games/appId
     */
    public String getGamePath(int gameId) {
        StringBuilder builder = new StringBuilder();
        builder.append(getAppExternalPath()).append(File.separator);
        builder.append("Games").append(File.separator);
        builder.append(gameId);
        // Each call creates root/Games/<gameId> if it is missing.
        return buildPath(builder.toString());
    }

    /**
     * 获取apk自带的游戏SO文件 sdk9及以上存于nativeLibraryDir，以下存于/data/data/packageName/lib
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public File getDefaultLib() {
        File file = null;
        // mapLibraryName("game") yields libgame.so on Android, the same file name used by
        // getGameLib and getLibPatchComplete.
        String libname = System.mapLibraryName("game");
        // nativeLibraryDir exists only from API 9; older systems keep libraries in dataDir/lib.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            file = new File(context.getApplicationInfo().nativeLibraryDir, libname);
        } else {
            file = new File(context.getApplicationInfo().dataDir + File.separatorChar + "lib", libname);
        }
        return file;
    }

    /**
     * 获取游戏资源lib文件，存放于lib文件夹中，即getGameLibPath(int,int)方法所获取的文件夹
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            游戏版本号
     * @return /data/data/packageName/app_lib/appId/gameVersion/libgame.so
     */
    public File getGameLib(int gameId, int gameVersion) {
        // Even an existence check through here creates app_lib/<gameId>/<version>, leaving empty
        // folders for versions that were never installed.
        return new File(getGameLibPath(gameId, gameVersion), System.mapLibraryName("game"));
    }

    /**
     * 获取游戏资源文件assets.zip
     * 
     * @param gameId
     *            游戏id
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/assets.zip
     */
    public File getGameAssets(int gameId) {
        // The game directory is created; assets.zip itself is not.
        return new File(getGamePath(gameId), "assets.zip");
    }

    /**
     * 获取游戏差分lib文件
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            当前版本
     * @param updateVersion
     *            需要更新lib的版本
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/Patch/gameVersion_updateVersion/lib.patch
     */
    public File getLibPatchDelta(int gameId, int gameVersion, int updateVersion) {
        // Delta for upgrading the lib from gameVersion to updateVersion; GameLauncher passes the
        // bundled and the external version.
        return new File(getGamePatchPath(gameId, gameVersion, updateVersion), "lib.patch");
    }

    /**
     * 获取游戏完整lib文件
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            游戏版本号
     * @param updateVersion
     *            需要更新游戏lib的版本号
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/Patch/gameVersion_updateVersion/libgame.so
     */
    public File getLibPatchComplete(int gameId, int gameVersion, int updateVersion) {
        return new File(getGamePatchPath(gameId, gameVersion, updateVersion), System.mapLibraryName("game"));
    }

    /**
     * 游戏差分assets.zip文件
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            游戏版本号
     * @param updateVersion
     *            需要更新游戏assets的版本号
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/Patch/gameVersion_updateVersion/assets.patch
     */
    public File getAssetsPatchDelta(int gameId, int gameVersion, int updateVersion) {
        return new File(getGamePatchPath(gameId, gameVersion, updateVersion), "assets.patch");
    }

    /**
     * 游戏完整assets.zip文件
     * 
     * @param gameId
     *            游戏id
     * @param gameVersion
     *            游戏版本号
     * @param updateVersion
     *            需要更新游戏assets的版本号
     * @return /storage/sdcard0/365youGame/packageName/Games/appId/Patch/gameVersion_updateVersion/assets.zip
     */
    public File getAssetsPatchComplete(int gameId, int gameVersion, int updateVersion) {
        return new File(getGamePatchPath(gameId, gameVersion, updateVersion), "assets.zip");
    }

    /**
     * 游戏更新assets_updateVersion.zip文件
     * 
     * @param gameId
     *            游戏id
     * @param updateVersion
     *            需要更新游戏assets的版本号
     * @return assets_updateVersion.zip
     */
    public File getAssetsUpdate(int gameId, int updateVersion) {
        // %s with an int gives assets_121.zip for update version 121, in the game directory next
        // to assets.zip.
        return new File(getGamePath(gameId), String.format("assets_%s.zip", updateVersion));
    }

    /**
     * 获取下载文件
     * 
     * @param fileName
     *            文件名
     */
    public File getDownloadFile(String fileName) {
        // Relies on init having set appDownloadPath; the download directory was created there.
        return new File(appDownloadPath, fileName);
    }

    public String getAppExternalPath() {
        return appExternalPath;
    }

    public String getAppDownloadPath() {
        return appDownloadPath;
    }

    /**
     * The mkdirs result is ignored and the input is returned unchanged, so the directory may still
     * be missing if creation fails.
     */
    private String buildPath(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }
}
