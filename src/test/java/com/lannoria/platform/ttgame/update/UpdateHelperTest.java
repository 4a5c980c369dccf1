/*
 * Robolectric tests of the update flow: UpdateHelper checks for a newer APK or a delta zip of the
 * game, shows a recommend dialog, downloads through DownloadService, and then opens the installer
 * or patches the game. Each test writes files into the folder given to StandInServer.start, builds
 * a helper with newHelper, starts a check and polls with waitFor. waitFor idles the main looper so
 * the handler's messages run on the test thread. The recording handler appends each message's
 * name, or a Progress message's value, to seen, and the tests assert on that order, on dialogs, on
 * started intents and on game preferences.
 */
package com.lannoria.platform.ttgame.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lannoria.download.services.DownloadService;
import com.lannoria.framework.control.PathManager;
import com.lannoria.framework.util.GamePrefsUtils;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.plugin.R;
import com.lannoria.server.StandInServer;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = LannoRiaApp.class)
public class UpdateHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LannoRiaApp app;
    private Activity activity;
    /**
     * Folder whose files the update checks find on the server; each test writes here the APK or
     * zip it expects to be offered.
     */
    private File files;
    private StandInServer server;
    private UpdateHelper helper;
    /** What the update handler got: message name, and the progress of Progress messages. */
    private final List<String> seen = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted for the whole test, before the app and PathManager
        // are set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        // The platform singleton gets both the app and this activity before newHelper builds any
        // UpdateHelper from the same activity.
        LannoRiaPlatform.getInstance().setApp(app);
        activity = Robolectric.setupActivity(Activity.class);
        LannoRiaPlatform.getInstance().setContext(activity);
        PathManager.getInstance().init(activity);
        files = tmp.newFolder("files");
        // Started per test and stopped in tearDown, so each test sees only the files it wrote.
        server = StandInServer.start(files);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh UpdateHelper whose handler records each message into seen before the normal
     * handling runs; tests that check twice call it again, so the second check starts from a new
     * helper.
     */
    private void newHelper() {
        helper = new UpdateHelper(activity);
        helper.setHandler(new UpdateHandler(Looper.getMainLooper(), helper) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the ordinal of an UpdateMsgWhat, so values() maps it back; a
                // Progress message is recorded as its long value, so a finished download adds
                // "100".
                UpdateMsgWhat what = UpdateMsgWhat.values()[msg.what];
                seen.add(what == UpdateMsgWhat.Progress ? String.valueOf(msg.getData().getLong(KEY_Long)) : what.name());
                // Still handled as usual, so the dialogs and installs under test take place.
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 seconds), idling the main looper each round so
     * messages posted from background work get handled; the last assert fails the test if done
     * never turned true.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** Waits for the recommend dialog, clicks its update button, runs the recorded service intent
     * through the download service as the host would, and waits for the download to end. */
    private Dialog downloadFromDialog(final File downloaded) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 starts the download; under Robolectric a started service is only recorded, so
        // the next lines fetch that intent and run it through DownloadService by hand.
        dialog.findViewById(R.id.button1).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.lannoria.download.IDownloadService", started.getAction());
        Robolectric.setupService(DownloadService.class).onStartCommand(started, 0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains("CompleteDownload");
            }
        });
        assertTrue(downloaded.isFile());
        // indexOf gives -1 for a missing entry, so this fails if no "100" was recorded, and also
        // if it came before the dialog was shown.
        assertTrue(seen.indexOf("100") > seen.indexOf("ShowRecommendUpdate"));
        return dialog;
    }

    @Test
    public void apkUpdateRecommendsDownloadsAndOpensTheInstaller() throws Exception {
        // 150000 bytes from a fixed seed are the same on every run, and they are compared byte for
        // byte once downloaded.
        byte[] apk = new byte[150000];
        new Random(3).nextBytes(apk);
        // An APK named for one version above the app's is what makes the check see a newer
        // release.
        String name = ApkInstallUtil.buildApkName(String.valueOf(app.getAppVersion() + 1));
        Files.write(new File(files, name).toPath(), apk);
        File downloaded = new File(PathManager.getInstance().getAppDownloadPath(), name);
        // Precondition: nothing is downloaded yet, so the file found later came from this
        // download.
        assertFalse(ApkInstallUtil.isApkExists(name, downloaded.getParent()));
        newHelper();

        helper.checkUpdateApk(false);
        Dialog dialog = downloadFromDialog(downloaded);
        assertTrue(ApkInstallUtil.isApkExists(name, downloaded.getParent()));
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("新版本2"));
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

        // After the download, the same button1 opens the package installer on the downloaded file
        // instead of downloading again.
        dialog.findViewById(R.id.button1).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(downloaded), install.getData());
    }

    @Test
    public void nothingNewerServedOffersNoUpdate() throws Exception {
        // this version's APK is served, no game zip: no update, a pending game update is forgotten
        Files.write(new File(files, ApkInstallUtil.buildApkName(String.valueOf(app.getAppVersion()))).toPath(), new byte[1]);
        // A pending game update is stored as version 2; the check must bring it back to 0, and
        // getInt's default of 0 also covers a removed key.
        final String pending = app.getGameId() + "_update_version";
        GamePrefsUtils.getInstance().saveInt(pending, 2);
        newHelper();

        helper.checkUpdateApk(false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GamePrefsUtils.getInstance().getInt(pending, 0) == 0;
            }
        });
        // No dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The game to update: gameId at version 1, its requests naming it. */
    private PathManager gameAtVersion1(int gameId) {
        app.setGameId(gameId);
        app.setGameVersion(1);
        app.addGameHttpParams();
        return PathManager.getInstance();
    }

    @Test
    public void deltaUpdatePatchesLibAndAssetsKeepsVersionsAndRestarts() throws Exception {
        final int gameId = 2001;
        PathManager pm = gameAtVersion1(gameId);
        // The old lib and assets are written where PathManager places version 1 of the game, and
        // they are registered as the current lib and assets paths.
        File lib = pm.getGameLib(gameId, 1);
        File assets = pm.getGameAssets(gameId);
        byte[] oldLib = "libgame build 1: the old game code".getBytes("UTF-8");
        byte[] newLib = "libgame build 2: the new game code, patched".getBytes("UTF-8");
        byte[] oldAssets = "assets 1: Config.txt#1".getBytes("UTF-8");
        byte[] newAssets = "assets 2: Config.txt#2 and a new level".getBytes("UTF-8");
        Files.write(lib.toPath(), oldLib);
        Files.write(assets.toPath(), oldAssets);
        pm.setLibSoPath(lib.getAbsolutePath());
        pm.setAssetsPath(assets.getAbsolutePath());
        // The zip is named gameId_from_to.zip, here 2001_1_2.zip for version 1 to 2; each entry is
        // a jbsdiff patch built by diff from the old bytes to the new ones.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, gameId + "_1_2.zip")));
        zip.putNextEntry(new ZipEntry("lib.patch"));
        zip.write(diff(oldLib, newLib));
        zip.putNextEntry(new ZipEntry("assets.patch"));
        zip.write(diff(oldAssets, newAssets));
        zip.close();
        newHelper();

        helper.checkUpdateDelta(false);
        Dialog dialog = downloadFromDialog(new File(pm.getAppDownloadPath(), gameId + "_1_2.zip"));
        // A finished download alone starts no activity; the install waits for the dialog's button.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.button1).performClick();
        // The install counts as done when the game's update version is 2 and the activity is
        // finishing for the restart.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GamePrefsUtils.getInstance().getInt(gameId + "_update_version", 0) == 2
                        && activity.isFinishing();
            }
        });
        // The patched outputs go to the version-2 paths: the lib equals newLib byte for byte, the
        // assets update equals newAssets, and version 1 is kept as the previous version.
        assertArrayEquals(newLib, Files.readAllBytes(pm.getGameLib(gameId, 2).toPath()));
        assertArrayEquals(newAssets, Files.readAllBytes(pm.getAssetsUpdate(gameId, 2).toPath()));
        assertEquals(1, GamePrefsUtils.getInstance().getInt(gameId + "_previous_version", 0));
        // The restart is an activity start of GameActivity1.
        assertEquals("com.lannoria.basic.GameActivity1",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the zip is there already: installed at once under the install dialog, which then closes
        seen.clear();
        newHelper();
        helper.checkUpdateDelta(false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains("EndInstallDelta");
            }
        });
        // The latest dialog must be the install dialog, told apart from the recommend dialog by
        // its CircleProgressBar.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.progress_update) instanceof CircleProgressBar);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDeltaInstallClosesTheDialogAndKeepsTheGame() throws Exception {
        final int gameId = 2001;
        PathManager pm = gameAtVersion1(gameId);
        File lib = pm.getGameLib(gameId, 1);
        Files.write(lib.toPath(), "libgame build 1".getBytes("UTF-8"));
        pm.setLibSoPath(lib.getAbsolutePath());
        // The assets path points at a file that is never written.
        pm.setAssetsPath(pm.getGameAssets(gameId).getAbsolutePath());
        // a patch zip without lib.patch: the patching fails
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, gameId + "_1_2.zip")));
        zip.putNextEntry(new ZipEntry("readme.txt"));
        zip.close();
        newHelper();
        helper.checkUpdateDelta(false);
        File downloaded = new File(pm.getAppDownloadPath(), gameId + "_1_2.zip");
        // The returned dialog's button1 starts the install after the download, as in the delta
        // test.
        downloadFromDialog(downloaded).findViewById(R.id.button1).performClick();
        assertInstallEndedWithoutNewVersion(gameId);

        // the downloaded file is no zip: the unzip fails
        Files.write(downloaded.toPath(), "no zip".getBytes("UTF-8"));
        // The file is overwritten in place, so the next check finds it already downloaded and
        // installs it at once, without a click.
        seen.clear();
        newHelper();
        helper.checkUpdateDelta(false);
        assertInstallEndedWithoutNewVersion(gameId);
    }

    /**
     * A failed install must leave everything as before: dialog closed, activity kept, no restart,
     * update version still 0.
     */
    private void assertInstallEndedWithoutNewVersion(int gameId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains("EndInstallDelta");
            }
        });
        // One more idle runs anything still queued on the main looper before the dialog is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, GamePrefsUtils.getInstance().getInt(gameId + "_update_version", 0));
    }

    @Test
    public void secondDeltaInstallEndsAfterItsUnzip() throws Exception {
        // Calls unZipFstDelta directly, twice, for game 2001 at version 2.
        newHelper();
        DeltaInstallUtil.InstallDeltaListener listener = new DeltaInstallUtil.InstallDeltaListener() {
            public void onDeltaInstalled(String errorStr, String url) {
                try {
                    // The listener waits 1.5 s before recording "Installed", so an EndInstallDelta
                    // sent without waiting for the listener would come first in seen.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                seen.add("Installed");
            }

            public void onUnuseDeltaResDeled() {
            }
        };
        // Two rounds, so the second call must also wait for its own listener.
        for (int i = 0; i < 2; i++) {
            seen.clear();
            DeltaInstallUtil.unZipFstDelta(helper, listener, activity, 2001, "http://127.0.0.1/files/2001_2.zip", "2");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return seen.contains("EndInstallDelta");
                }
            });
            // seen.toString() is the failure message, showing the recorded order.
            assertTrue(seen.toString(), seen.contains("Installed") && seen.indexOf("Installed") < seen.indexOf("EndInstallDelta"));
        }
    }

    @Test
    public void updateMessageWithoutANumberBeforeTheCommaShowsPlain() throws Exception {
        newHelper();
        // Neither announce has a number before its comma; the second has a digit only after it.
        for (String announce : new String[] {"发现新版本,修复若干问题", "发现新版本,第2版修复若干问题"}) {
            // The message goes through the recording handler, and the idle runs it so the dialog
            // exists.
            helper.sendHandlerMessage(UpdateHandler.UpdateMsgWhat.ShowRecommendUpdate, announce, false);
            ShadowLooper.idleMainLooper();
            assertEquals(announce, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        }
    }

    /**
     * Builds a bsdiff-format patch from from to to in memory with jbsdiff, the form that the
     * lib.patch and assets.patch entries hold.
     */
    private static byte[] diff(byte[] from, byte[] to) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(from, to, out);
        return out.toByteArray();
    }

    @Test
    public void fileNameFromUrlDropsPathAndQuery() {
        UpdateHelper h = new UpdateHelper(activity);
        // Keeps the last path segment and drops the query, so .../game.apk?v=2&t=1 gives game.apk;
        // no handler is needed for this call.
        assertEquals("2001_1_2.zip", h.getFileNameFromUrl("http://127.0.0.1/files/2001_1_2.zip"));
        assertEquals("game.apk", h.getFileNameFromUrl("http://127.0.0.1/files/game.apk?v=2&t=1"));
    }
}
