/*
 * Installs a downloaded delta package for a game on a background thread. The archive is unzipped
 * from the download folder into the game's resource root. A first delta then has its bundled
 * native library copied; a later delta binary-patches the existing assets archive and library
 * instead. In both cases the assets archive is then unzipped into a versioned folder.
 * installProgress and errorStr are shared between the worker and a display task on the main
 * thread, which animates progress until the worker sets 100, then reports the end and errorStr
 * through the helper.
 */
package com.lannoria.platform.ttgame.update;

import android.content.Context;
import android.os.AsyncTask;

import com.umeng.common.util.DeltaUpdate;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.ttgame.util.PathUtil;
import com.lannoria.framework.util.UnzipUtils;
import com.lannoria.plugin.R;

import java.io.File;

public class DeltaInstallUtil {

    /**
     * Percent shared by the worker and the display task; the value 100 is what ends the display
     * loop.
     */
    static volatile long installProgress = 0;
    /**
     * Error text from a failing step, or null while every step has succeeded.
     */
    static volatile String errorStr;

    private DeltaInstallUtil() {
    }

    public static void unZipFstDelta(final UpdateHelper helper, final InstallDeltaListener listener, final Context c, final int gameId, final String url, final String newVersion) {
        // With no mounted SD card nothing runs and the listener is never called.
        if (!BaseHelper.isSdCardMounted()) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reset before makeAsyncTask so the display loop does not see 100 left over from
                // an earlier install and stop at once.
                installProgress = 0;
                makeAsyncTask(helper, c);

                String zipName = new File(url).getName();
                // The archive is read from the download folder under the last segment of url; e.g.
                // url .../d/v3.zip reads <download>/v3.zip.
                String unZipFileName = new StringBuilder(String.valueOf(PathManager.getInstance().getAppDownloadPath())).append(File.separator).append(zipName).toString();
                String destFileName = PathUtil.getResRootPath(gameId);

                errorStr = UnzipUtils.unZip(unZipFileName, destFileName);

                // Weighted steps: 18 here plus 10 from dispatchResource when the library is
                // copied; the display task adds its own random steps on top.
                installProgress += 18;
                if (errorStr == null) {
                    errorStr = dispatchResource(c, gameId, newVersion, true);
                }
                if (listener != null) {
                    listener.onDeltaInstalled(errorStr, url);
                }
                // Set last, so the display task sends EndInstallDelta only after the listener has
                // run.
                installProgress = 100;
            }
        }).start();

    }

    public static void unZipNextDelta(final UpdateHelper helper, final InstallDeltaListener listener, final Context c, final int gameId, final String url, final String newVersion) {
        if (!BaseHelper.isSdCardMounted()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                installProgress = 0;
                makeAsyncTask(helper, c);
                String zipName = new File(url).getName();
                String unZipFileName = new StringBuilder(String.valueOf(PathManager.getInstance().getAppDownloadPath())).append(File.separator).append(zipName).toString();
                String destFileName = PathUtil.getResRootPath(gameId);

                installProgress += 10;
                errorStr = UnzipUtils.unZip(unZipFileName, destFileName);

                if (errorStr == null) {
                    // Patches assets.zip in place, then the installed library; either call may set
                    // errorStr, and the second runs even if the first failed.
                    dispatchDelta(DeltaPathUtil.getAssetsZipName(gameId), DeltaPathUtil.getAssetsPatchName(gameId));
                    installProgress += 10;
                    dispatchDelta(PathUtil.getDestLibFileName(gameId), DeltaPathUtil.getSoPatchName(gameId));
                    installProgress += 10;
                    // The patched assets are unzipped only when neither patch recorded an error.
                    if (errorStr == null) {
                        errorStr = dispatchResource(c, gameId, newVersion, false);
                    }
                }
                if (listener != null) {
                    listener.onDeltaInstalled(errorStr, url);
                }
                installProgress = 100;
            }
        }).start();
    }

    public static void removeUnUseDeltaRes(Context c, int gameId, InstallDeltaListener listener) {

    }

    /**
     * bspatch writes the patched result to targetFile.tmp; a return of 1 copies it over
     * targetFile, anything else records the error, and the temp file is removed either way.
     */
    private static void dispatchDelta(String targetFile, String patchFile) {
        if (DeltaUpdate.bspatch(targetFile, targetFile + ".tmp", patchFile) == 1) {
            FileUtils.copyFile(new File(targetFile + ".tmp"), new File(targetFile));
        } else {
            errorStr = "bspatch failed: " + patchFile;
        }
        new File(targetFile + ".tmp").delete();
    }

    /**
     * With needCopySo, moves the library shipped in the resource root to its load location,
     * deleting the source only after a successful copy. It then unzips assets.zip into
     * <root><version>assets/ and returns the unzip error or null.
     */
    private static String dispatchResource(Context c, int gameId, String version, boolean needCopySo) {
        if (needCopySo) {
            if (FileUtils.copyFile(new File(DeltaPathUtil.getSoName(gameId)), new File(PathUtil.getDestLibFileName(gameId)))) {
                new File(DeltaPathUtil.getSoName(gameId)).delete();
            }
            installProgress += 10;
        }

        return UnzipUtils.unZip(DeltaPathUtil.getAssetsZipName(gameId), DeltaPathUtil.getUnzipAssetsPath(gameId, version));
    }

    /**
     * Without a helper no progress or end message is sent at all, though the worker still runs.
     */
    private static void makeAsyncTask(final UpdateHelper helper, final Context c) {
        if (helper == null) {
            return;
        }
        BaseHelper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                new AsyncTask<Integer, Integer, Integer>() {

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        // 安装完成前按随机步长推进显示的进度
                        while (installProgress < 100) {
                            // Math.random()*10000 % 4 lies in [0,4), so the step is 1 to 4; e.g.
                            // 0.12345 gives 1234.5 % 4 = 2.5, cast to 2, step 3.
                            long randomLong = (long) (Math.random() * 10000 % 4) + 1;
                            // Random steps stay below 99 so only the worker finishes the bar; e.g.
                            // at 96 a step of 3 would reach 99, is skipped, and the loop just
                            // sleeps again.
                            if (installProgress + randomLong < 99) {
                                helper.sendHandlerMessage(UpdateHandler.UpdateMsgWhat.Progress, c.getString(R.string.install_progress) + ":" + installProgress + "%", installProgress += randomLong);
                            }

                            try {
                                Thread.sleep(999);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        helper.sendHandlerMessage(UpdateHandler.UpdateMsgWhat.Progress, helper.getContext().getString(R.string.install_progress) + ":" + installProgress + "%", installProgress);
                        helper.sendHandlerMessage(UpdateHandler.UpdateMsgWhat.EndInstallDelta, errorStr);
                        return null;
                    }

                }.execute(0);
            }
        });
    }

    /**
     * Called on the worker thread, not the main thread; url is the one passed to the unzip method.
     */
    public static interface InstallDeltaListener {
        public void onDeltaInstalled(String errorStr, String url);

        public void onUnuseDeltaResDeled();
    }

}
