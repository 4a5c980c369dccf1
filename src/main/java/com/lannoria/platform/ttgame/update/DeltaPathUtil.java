/*
 * Builds the fixed file locations used by delta installs, all under the per-game resource root
 * from PathUtil, plus existence checks and deletes on them. Every int overload converts its
 * arguments to strings and calls the string version, so both spell the same path. The file names
 * are appended to the root with no separator of their own.
 */
package com.lannoria.platform.ttgame.update;

import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.ttgame.util.PathUtil;

import java.io.File;

public class DeltaPathUtil {

    public static String getAssetsZipName(String gameId) {
        return PathUtil.getResRootPath(gameId) + "assets.zip";
    }

    public static String getAssetsZipName(int gameId) {
        return getAssetsZipName(String.valueOf(gameId));
    }

    /**
     * For root R and version 5 this gives R5assets/assets/, one level below getUnzipAssetsPath,
     * which gives R5assets/ for the same input.
     */
    public static String getAssetsPath(String gameId, String version) {
        return PathUtil.getResRootPath(gameId) + version + "assets" + "/assets/";
    }

    public static String getAssetsPath(int gameId, String version) {
        // String.valueOf on a String argument turns a null version into the text "null" rather
        // than throwing.
        return getAssetsPath(String.valueOf(gameId), String.valueOf(version));
    }

    public static String getUnzipAssetsPath(String gameId, String version) {
        return PathUtil.getResRootPath(gameId) + version + "assets" + "/";
    }

    public static String getUnzipAssetsPath(int gameId, String version) {
        return getUnzipAssetsPath(String.valueOf(gameId), String.valueOf(version));
    }

    /**
     * Library shipped inside a first delta archive; dispatchResource copies it to
     * PathUtil.getDestLibFileName.
     */
    public static String getSoName(String gameId) {
        return PathUtil.getResRootPath(gameId) + "libgame.so";
    }

    public static String getSoName(int gameId) {
        return getSoName(String.valueOf(gameId));
    }

    public static String getSoPatchName(String gameId) {
        return PathUtil.getResRootPath(gameId) + "lib.patch";
    }

    public static String getSoPatchName(int gameId) {
        return getSoPatchName(String.valueOf(gameId));
    }

    public static String getAssetsPatchName(String gameId) {
        return PathUtil.getResRootPath(gameId) + "assets.patch";
    }

    public static String getAssetsPatchName(int gameId) {
        return getAssetsPatchName(String.valueOf(gameId));
    }

    /**
     * True when this version's unpacked assets folder and the installed library both exist; the
     * assets archive is not checked.
     */
    public static boolean checkResFile(String gameId, String version) {
        return new File(DeltaPathUtil.getAssetsPath(gameId, version)).exists() && new File(PathUtil.getDestLibFileName(gameId)).exists();
    }

    public static boolean checkResFile(int gameId, String version) {
        return checkResFile(String.valueOf(gameId), String.valueOf(version));
    }

    /**
     * Version-independent check that the assets archive, which later patches apply to, and the
     * installed library are both present.
     */
    public static boolean checkArchiveFile(String gameId) {
        String assetsZip = DeltaPathUtil.getAssetsZipName(gameId);
        String unzipSo = PathUtil.getDestLibFileName(gameId);
        return new File(assetsZip).exists() && new File(unzipSo).exists();
    }

    public static boolean checkArchiveFile(int gameId) {
        return checkArchiveFile(String.valueOf(gameId));
    }

    /**
     * Returns at once while a background thread deletes each .zip directly in path; subfolders are
     * not searched, and a missing folder lists null and deletes nothing.
     */
    public static void clearDownloadZipFile(final String path) {
        if (!BaseHelper.isSdCardMounted()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                File[] filelist = new File(path).listFiles();
                for (int i = 0; filelist != null && i < filelist.length; i++) {
                    File temp = filelist[i];
                    if (temp.getName().endsWith(".zip")) {
                        temp.delete();
                    }
                }

            }
        }).start();
    }

    /**
     * gameId is not used; the file is found by name in the app download folder.
     */
    public static void clearDownloadFile(String gameId, String name) {
        BaseHelper.deleteFile(new File(new StringBuilder(String.valueOf(PathManager.getInstance().getAppDownloadPath())).append(File.separator).append(name).toString()));
    }

    public static void clearDownloadFile(int gameId, String name) {
        clearDownloadFile(String.valueOf(gameId), name);
    }

    /**
     * Removes this version's unpacked assets folder, the installed library and the assets archive,
     * so both checks above then report false unless a delete fails.
     */
    public static void clearFile(String gameId, String version) {
        BaseHelper.deleteFile(new File(DeltaPathUtil.getAssetsPath(gameId, version)));
        BaseHelper.deleteFile(new File(PathUtil.getDestLibFileName(gameId)));
        BaseHelper.deleteFile(new File(DeltaPathUtil.getAssetsZipName(gameId)));
    }

    public static void clearFile(int gameId, String version) {
        clearFile(String.valueOf(gameId), version);
    }

    public static void clearFile(int gameId, int version) {
        clearFile(String.valueOf(gameId), String.valueOf(version));
    }
}
