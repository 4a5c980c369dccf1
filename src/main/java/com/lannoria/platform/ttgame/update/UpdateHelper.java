/*
 * Checks a server reply for an app or game-data update and carries it through to installation.
 * checkUpdateApk(JSONObject) and checkUpdateDelta(JSONObject) read the reply and set the shared
 * fields type, status, patchName, downloadUrl and updateVersion. startDownloadService,
 * excuteUpdate and the receiver read those fields, so a check method must run first. The file is
 * then either downloaded through a separate download service, whose broadcasts DownloadReceiver
 * picks up, or installed at once if it is already on disk. All UI feedback goes as Messages to a
 * Handler on the main looper.
 */
package com.lannoria.platform.ttgame.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.umeng.common.util.DeltaUpdate;
import com.lannoria.dialog.DialogHelper;
import com.lannoria.download.services.DownloadService;
import com.lannoria.framework.control.PathManager;
import com.lannoria.framework.util.GamePrefsUtils;
import com.lannoria.framework.util.UnzipUtils;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.ttgame.update.UpdateHandler.UpdateMsgWhat;
import com.lannoria.platform.ttgame.util.PathUtil;
import com.lannoria.plugin.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UpdateHelper {

    public static final String TAG = "UpdateHelper";
    /**
     * Supplies the app name, channel, game id and game version used to build file names, paths and
     * preference keys.
     */
    LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();
    protected PathManager pm = PathManager.getInstance();
    /**
     * Set only by checkUpdateDelta. updateDelta reports it in arg1, and the receiver uses it to
     * decide whether a finished download installs without asking.
     */
    protected UpdateStatus status;
    /**
     * File name inside the app download directory. It is read by checkDownloadFileComplete,
     * updateApkFile and updateDelta, so it must be set before any of them runs.
     */
    protected String patchName;
    protected String downloadUrl;

    /**
     * Holds at most one registered receiver, because startDownloadService unregisters before it
     * registers again.
     */
    private DownloadReceiver receiver;
    private UpdateType type;
    /**
     * The target version parsed from newestVer. It keys the patch and library paths and is saved
     * in preferences once an install succeeds.
     */
    private int updateVersion;
    private final Context context;
    private Handler handler;

    /**
     * Intent extra keys that reStartGame copies from the current activity into the new one.
     */
    protected static final String LOGIN_INFO = "login_info";
    protected static final String GROUP_DATA = "group_data";
    protected static final String GAME_INFO = "game_info";

    /**
     * ApkUpdate installs a whole package. FstDelta comes from allUrl and NextDelta from patchUrl
     * (see checkUpdateDelta), and the two are unpacked differently in updateDelta.
     */
    public enum UpdateType {
        ApkUpdate, FstDelta, NextDelta,
    }

    /**
     * updateDelta sends the ordinal as msg.arg1, so reordering these constants changes the numbers
     * the handler receives.
     */
    protected enum UpdateStatus {
        NO, INSTALL, SILENT, NOTIFY, NECESSARY;
    }

    public UpdateHelper(Context context) {
        super();
        this.context = context;
        // Binding to the main looper lets updateDelta's worker thread post UI work safely.
        this.setHandler(new UpdateHandler(Looper.getMainLooper(), this));
    }

    public Context getContext() {
        return context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /* ---------------------------- Check update service -------------------------- */

    public void checkUpdateApk(boolean showTip) {
        // The request is asynchronous. Its reply goes to checkUpdateApk(JSONObject), and a false
        // result there makes UpdateRequest fall back to a delta check.
        new UpdateRequest().requestApkUpdateServer(this, showTip);
    }

    public void checkUpdateDelta(boolean showTip) {
        // The reply goes to checkUpdateDelta(JSONObject).
        new UpdateRequest().requestDeltaUpdateServer(this);
    }

    /**
     * Returns true when the reply was dealt with: a download started, a dialog was queued, or
     * there was no SD card. It returns false when ret is not 1 or 2, or newUrl is empty. For
     * example, ret 0 gives false, which leads to a delta check.
     */
    protected boolean checkUpdateApk(JSONObject jObject) {
        boolean result = false;
        int ret = jObject.optInt("ret");
        // Set before anything else so that a later excuteUpdate or startDownloadService takes the
        // APK branch.
        type = UpdateType.ApkUpdate;

        if (ret == 1 || ret == 2)  // 1 推荐升级, 2 强制升级
        {
            // Without an SD card, only a forced update shows a tip. Returning true still stops the
            // delta fallback.
            if (BaseHelper.isSdCardMounted()) {
                String newestVer = jObject.optString("newestVer");
                String baseUrl = jObject.optString("newUrl");

                if (!TextUtils.isEmpty(baseUrl)) {

                    // For example, app "Foo", channel "c1" and newestVer "3.2" give
                    // "Foo_LannoRia_c1_3.2.apk". baseUrl is joined as-is, so it needs its own
                    // trailing slash.
                    patchName = String.format("%s_LannoRia_%s_%s.apk",
                            app.getAppName(), app.getUpdateChannel(), newestVer);

                    downloadUrl = baseUrl + patchName;
                    String announce = jObject.optString("announce");

                    // Only a recommended update that is not yet downloaded and has auto == 1
                    // downloads silently. A forced update always goes to the must-update dialog.
                    if (ret == 1 && !checkDownloadFileComplete()
                            && jObject.optInt("auto") == 1) // 新下载
                    {
                        startDownloadService();
                        result = true;
                    } else {
                        if (ret == 2) {
                            // The boolean tells the handler whether the file is already on disk.
                            sendHandlerMessage(UpdateMsgWhat.ShowMustUpdate, announce,
                                    checkDownloadFileComplete());
                        } else {
                            sendHandlerMessage(UpdateMsgWhat.ShowRecommendUpdate, announce,
                                    checkDownloadFileComplete());
                        }

                        result = true;
                    }
                }
            } else {
                if (ret == 2) {
                    DialogHelper.showDialog(context, BaseHelper.getString(R.string.update_without_sdcard_tip));
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Status rule: auto == 1 gives SILENT whatever ret is. Otherwise ret 1 gives NOTIFY and ret 2
     * gives NECESSARY. Any other ret means no update, and old patch data is cleaned up.
     */
    protected void checkUpdateDelta(JSONObject jObject) {
        int ret = jObject.optInt("ret");

        if (ret == 1 || ret == 2) {
            if (jObject.optInt("auto") == 1)
                status = UpdateStatus.SILENT;
            else if (ret == 1)
                status = UpdateStatus.NOTIFY;
            else if (ret == 2)
                status = UpdateStatus.NECESSARY;

            updateVersion = BaseHelper.parseInt(jObject.optString("newestVer"));

            // isPatch == 1 selects the incremental patch URL (NextDelta). Otherwise the full
            // package URL is used (FstDelta).
            if (1 == jObject.optInt("isPatch")) {
                downloadUrl = jObject.optString("patchUrl");
                type = UpdateType.NextDelta;
            } else {
                downloadUrl = jObject.optString("allUrl");
                type = UpdateType.FstDelta;
            }

            // With an empty URL nothing more happens, but type, status and updateVersion keep
            // their new values.
            if (!TextUtils.isEmpty(downloadUrl)) {
                patchName = getFileNameFromUrl(downloadUrl);

                // A file already downloaded is installed right away, and status becomes INSTALL,
                // which updateDelta later reports.
                if (checkDownloadFileComplete()) {
                    status = UpdateStatus.INSTALL;
                    sendHandlerMessage(UpdateMsgWhat.ShowInstallDelta, 0);
                    excuteUpdate();
                } else {
                    String announce = jObject.optString("announce");

                    // The silent path starts the download here. Because status is SILENT, the
                    // receiver runs excuteUpdate when the download completes.
                    if (jObject.optInt("auto") == 1) {
                        startDownloadService();
                    } else {
                        if (ret == 2) {
                            sendHandlerMessage(UpdateMsgWhat.ShowMustUpdate, announce, false);
                        } else {
                            sendHandlerMessage(UpdateMsgWhat.ShowRecommendUpdate, announce, false);
                        }
                    }
                }
            }
        } else {
            status = UpdateStatus.NO;

            // Cleanup runs off the main thread because it deletes directories.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GamePrefsUtils.getInstance().remove(app.getGameId() + "_update_version");
                    int previousVersion = GamePrefsUtils.getInstance().getInt(app.getGameId() + "_previous_version", 0);
                    // previous_version is non-zero only after updateDelta has saved it. In that
                    // case the patch root, the game library file named by
                    // System.mapLibraryName("game"), and the previous version's library directory
                    // are deleted, and then the key is forgotten.
                    if (previousVersion != 0) {
                        try {
                            FileUtils.deleteDirectory(new File(PathManager.getInstance().getGamePatchRootDir(app.getGameId())));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        File old = new File(PathManager.getInstance().getGamePath(app.getGameId()), System.mapLibraryName("game"));
                        if (old.exists()) {
                            old.delete();
                        }

                        try {
                            FileUtils.deleteDirectory(new File(PathManager.getInstance().getGameLibPath(app.getGameId(), previousVersion)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        GamePrefsUtils.getInstance().remove(app.getGameId() + "_previous_version");
                    }
                }
            }).start();
        }
    }

    /* ---------------------------- Download APK or Patch -------------------------- */

    // url截取名字
    public String getFileNameFromUrl(String url) {
        int sp = url.lastIndexOf('?');
        String name = null;

        try {
            if (sp > 1)
                name = url.substring(url.lastIndexOf('/') + 1, sp);
            else
                name = url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception e) {
        }

        return name;
    }

    // 检查downloadUrl的apk是否已经下载完
    public boolean checkDownloadFileComplete() {
        // Completion is judged only by a file named patchName existing in the download directory.
        File downloadFile = new File(PathManager.getInstance().getAppDownloadPath(), patchName);
        return downloadFile.exists();
    }

    // 启动下载服务
    public void startDownloadService() {
        // A file already present skips the download. Delta updates first show the install notice.
        if (checkDownloadFileComplete()) {
            if (UpdateType.ApkUpdate != type) {
                sendHandlerMessage(UpdateMsgWhat.ShowInstallDelta, 0);
            }

            excuteUpdate();
        } else {
            // actionkey is the package name, which is also the action that
            // registerDownloadReceiver filters on and that handleIntent checks.
            Intent intent = new Intent("com.lannoria.download.IDownloadService");
            intent.putExtra("type", DownloadService.TYPE_START);
            intent.putExtra("url", downloadUrl);
            intent.putExtra("pathkey", PathManager.getInstance().getAppDownloadPath() + File.separator);
            intent.putExtra("actionkey", context.getPackageName());
            context.startService(intent);

            // Unregistering first keeps a repeated call from leaving two receivers active.
            unRegisterDownloadReceiver();
            registerDownloadReceiver();
        }
    }

    /* ---------------------------- Update execute -------------------------- */

    public void excuteUpdate() {
        // type must have been set by a check method or the deprecated overload. A null type throws
        // here.
        switch (type) {
            case ApkUpdate:
                updateApkFile();
                break;
            case FstDelta:
            case NextDelta:
                updateDelta();
                break;

            default:
                break;
        }
    }

    @Deprecated
    public void excuteUpdate(UpdateType type) {
        this.type = type;
        excuteUpdate();
    }

    private void updateApkFile() {
        // Installs the file named patchName from the download directory.
        ApkInstallUtil.installApk(patchName, PathManager.getInstance().getAppDownloadPath());
    }

    /**
     * On a worker thread, unzips the download into the patch directory for (game, current version,
     * updateVersion). NextDelta applies bspatch to the current library and assets to build the new
     * ones. FstDelta moves the bundled assets and copies the bundled library into place. The
     * result is then reported, and the versions are recorded on success.
     */
    private void updateDelta() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File patchFile = new File(pm.getAppDownloadPath(), patchName);
                int gameId = app.getGameId();
                int gameVersion = app.getGameVersion();
                // A null return means success. Any string is treated as an error, and all later
                // install steps are skipped.
                String errorStr = UnzipUtils.unZip(patchFile, pm.getGamePatchPath(gameId, gameVersion, updateVersion));

                if (errorStr == null) {
                    File desSo = pm.getGameLib(gameId, updateVersion);
                    File desAssets = pm.getAssetsUpdate(gameId, updateVersion);

                    if (type == UpdateType.NextDelta) {
                        File deltaSo = pm.getLibPatchDelta(gameId, gameVersion, updateVersion);
                        File deltaAssets = pm.getAssetsPatchDelta(gameId, gameVersion, updateVersion);

                        // A return of 1 counts as success. Because of ||, the assets patch is not
                        // tried if the library patch fails.
                        if (DeltaUpdate.bspatch(pm.getLibSoPath(), desSo.getAbsolutePath(), deltaSo.getAbsolutePath()) != 1
                                || DeltaUpdate.bspatch(pm.getAssetsPath(), desAssets.getAbsolutePath(), deltaAssets.getAbsolutePath()) != 1) {
                            errorStr = "bspatch failed";
                        }
                    } else {
                        File managedSo = pm.getLibPatchComplete(gameId, gameVersion, updateVersion);
                        File managedAssets = pm.getAssetsPatchComplete(gameId, gameVersion, updateVersion);

                        // Assets are moved by rename, while the library is copied.
                        if (managedAssets.exists()) {
                            managedAssets.renameTo(desAssets);
                        }

                        if (managedSo.exists()) {
                            FileUtils.copyFile(managedSo, desSo);
                        }
                    }
                }

                if (handler != null) {
                    Message msg = new Message();
                    msg.what = UpdateMsgWhat.EndInstallDelta.ordinal();
                    // For example, a successful silent install sends SILENT.ordinal() (2), and any
                    // failure sends NO.ordinal() (0).
                    msg.arg1 = (errorStr == null ? status : UpdateStatus.NO).ordinal();
                    handler.sendMessage(msg);
                }

                // previous_version records the version running when the patch was applied. The
                // no-update branch of checkUpdateDelta later reads it to delete the old files.
                if (errorStr == null) {
                    // 上次版本号
                    GamePrefsUtils.getInstance().saveInt(String.valueOf(gameId) + "_previous_version",
                            app.getGameVersion());
                    // 存储最新版本号
                    GamePrefsUtils.getInstance().saveInt(String.valueOf(gameId) + "_update_version", updateVersion);
                } else {
                    BaseHelper.showToast(com.lannoria.platform.R.string.install_error);
                }
            }
        }).start();
    }

    /* ---------------------------- Receiver and Handler callback -------------------------- */

    private void registerDownloadReceiver() {
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is the package name, matching the actionkey given to the download service.
        filter.addAction(context.getPackageName());
        context.registerReceiver(receiver, filter);
    }

    private void unRegisterDownloadReceiver() {
        // The null check makes repeated calls harmless.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Inner class, so it reads and writes the outer helper's type, status and receiver.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // Ignores broadcasts whose action is not this package's name.
            if (intent == null || UpdateHelper.this.context == null
                    || !intent.getAction().equals(UpdateHelper.this.context.getPackageName())) {
                return;
            }

            int type = intent.getIntExtra("type", -1);
            String url = intent.getStringExtra("url");

            // A completion broadcast stops listening even when it carries no URL.
            if (DownloadService.TYPE_COMPLETE == type) {
                unRegisterDownloadReceiver();
            }

            if (!TextUtils.isEmpty(url)) {
                switch (type) {
                    case DownloadService.TYPE_PROGRESS:
                        sendHandlerMessage(UpdateMsgWhat.Progress, intent.getStringExtra("process_detail"),
                                intent.getLongExtra("process_progress", 0));
                        break;
                    case DownloadService.TYPE_COMPLETE:
                        unRegisterDownloadReceiver();
                        sendHandlerMessage(UpdateMsgWhat.CompleteDownload);

                        boolean isDelta = UpdateHelper.this.type == UpdateType.FstDelta
                                || UpdateHelper.this.type == UpdateType.NextDelta;

                        // Only silent delta downloads install here. APK downloads and non-silent
                        // deltas are left to the CompleteDownload message.
                        if (UpdateHelper.this.status == UpdateStatus.SILENT && isDelta) {
                            excuteUpdate();
                        }
                        break;
                    case DownloadService.TYPE_PAUSED:
                        // A paused download removes the whole download root.
                        BaseHelper.deleteFile(new File(PathUtil.getDownloadRootPath()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each value type has a single Bundle key, so a later argument of the same type overwrites an
     * earlier one. For example, ("text", true) fills KEY_String and KEY_Bool. Other types are
     * dropped. Nothing is sent while handler is null.
     */
    public void sendHandlerMessage(UpdateMsgWhat what, Object... objects) {
        if (handler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = what.ordinal();

            for (Object obj : objects) {
                if (obj instanceof String)
                    bundle.putString(UpdateHandler.KEY_String, (String) obj);
                else if (obj instanceof Long)
                    bundle.putLong(UpdateHandler.KEY_Long, (Long) obj);
                else if (obj instanceof Integer)
                    bundle.putInt(UpdateHandler.KEY_Int, (Integer) obj);
                else if (obj instanceof Boolean)
                    bundle.putBoolean(UpdateHandler.KEY_Bool, (Boolean) obj);
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /* ---------------------------- Re Start Game -------------------------- */

    public void reStartGame() {
        // context must be an Activity. The target alternates between GameActivity and
        // GameActivity1 so that it differs from the running class. Group data, game info and the
        // login JSON are carried over, and the current activity then finishes.
        Activity context = (Activity) this.context;
        Intent oldIntent = context.getIntent();
        Intent intent = null;

        try {
            if (oldIntent.getComponent().getClassName().contains("GameActivity1"))
                intent = new Intent(this.context, Class.forName("com.lannoria.basic.GameActivity"));
            else
                intent = new Intent(this.context, Class.forName("com.lannoria.basic.GameActivity1"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        intent.putParcelableArrayListExtra(GROUP_DATA,
                oldIntent.getParcelableArrayListExtra(GROUP_DATA));
        intent.putExtra(GAME_INFO, (Parcelable) oldIntent.getParcelableExtra(GAME_INFO));
        JSONObject loginInfo = ZenUserInfo.getInstance().getUserInfo();

        if (loginInfo != null)
            intent.putExtra(LOGIN_INFO, loginInfo.toString());

        context.startActivity(intent);
        context.finish();
    }

    /**
     * Unlike the no-argument version, this passes game_id instead of game info and leaves the
     * current activity running.
     */
    public void reStartGame(int gameId) {
        Activity context = (Activity) this.context;
        Intent oldIntent = context.getIntent();
        Intent intent = null;

        try {
            if (oldIntent.getComponent().getClassName().contains("GameActivity1"))
                intent = new Intent(this.context, Class.forName("com.lannoria.basic.GameActivity"));
            else
                intent = new Intent(this.context, Class.forName("com.lannoria.basic.GameActivity1"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        intent.putParcelableArrayListExtra(GROUP_DATA,
                oldIntent.getParcelableArrayListExtra(GROUP_DATA));
        intent.putExtra("game_id", gameId);
        JSONObject loginInfo = ZenUserInfo.getInstance().getUserInfo();

        if (loginInfo != null)
            intent.putExtra(LOGIN_INFO, loginInfo.toString());

        context.startActivity(intent);
    }

    public UpdateType getType() {
        return type;
    }
}
