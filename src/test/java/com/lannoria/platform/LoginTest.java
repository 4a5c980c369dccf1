/*
 * Runs the login path through the JNI entry points against the StandInServer, which records each
 * request for last(), and reads the loaded native library's answers from the file named by the
 * "game.log" property. The first test builds its state in order: it initializes the app, sets the
 * contexts, resets the static game and user state, loads the library and then sets up the log file
 * and server. It then logs in as a guest, then with the saved recent account, and finally with no
 * server. The second test only checks that a refused request reaches its listener's onError.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.RequestId;
import com.lannoria.platform.request.RequestManager;
import com.lannoria.sdk.ApiParams;
import com.lannoria.sdk.ContainerActivity;
import com.lannoria.sdk.util.AccountUtils;
import com.lannoria.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Runs under Robolectric with LannoRiaApp as the application, so
 * RuntimeEnvironment.getApplication() can be cast to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LannoRiaApp.class)
public class LoginTest {

    /**
     * Gives each test a fresh folder for game.log, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File gameLog;

    /**
     * Clears the property after every test so later tests do not write to a removed file; server
     * is null here when a test has already stopped it.
     */
    @After
    public void tearDown() {
        System.clearProperty("game.log");
        if (server != null) {
            server.stop();
        }
    }

    /** The lines the native game logged, after waiting until there are at least n. */
    private List<String> game(int n) throws Exception {
        // Polls up to 1000 times at 10 ms (about 10 s), idling the main looper each time so
        // callbacks posted to it can run and write to the log.
        for (int i = 0; i < 1000 && Files.readAllLines(gameLog.toPath()).size() < n; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Returns whatever is there even if fewer than n lines arrived, so a caller's get(index)
        // or size check is what fails on a time-out.
        return Files.readAllLines(gameLog.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void guestThenRecentAccountReachTheGame() throws Exception {
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        Activity activity = Robolectric.setupActivity(Activity.class);
        LannoRiaPlatform.getInstance().setApp(app);
        LannoRiaPlatform.getInstance().setContext(activity);
        LannoRiaPlatformJNI.setContext(activity);
        // the game's own auto login on its first load (JNI_OnLoad) and earlier tests set this static state
        LannoRiaPlatformJNI.gameInitialized = false;
        ZenUserInfo.getInstance().clear();
        System.load(new File("target/native/libgame.so").getAbsolutePath());
        // Reset again after the load, since loading the library can set it.
        LannoRiaPlatformJNI.gameInitialized = false;
        gameLog = tmp.newFile("game.log");
        // game() reads this file, and the tests take the game's answers from it.
        System.setProperty("game.log", gameLog.getPath());
        server = StandInServer.start(null);

        // init of sdk_type 1 through the reflection
        final String[] init = new String[1];
        // The assertion right after needs this callback to have run inside init, because nothing
        // idles the looper in between.
        ThirdPartySdk.getInstance().init(activity, 1, new ZenCallback() {
            public void onFinished(int code, String result) {
                init[0] = code + ":" + result;
            }
        }, null);
        assertEquals("1011:1", init[0]);

        // the game's first auto login only marks the game initialized; the next one logs in as guest
        LannoRiaPlatformJNI.login(true);
        LannoRiaPlatformJNI.login(true);
        String line = game(1).get(0);
        assertTrue(line, line.startsWith("onLoginBack(1, {"));
        // Cuts the prefix and the closing parenthesis, so "onLoginBack(1, {...})" leaves only
        // "{...}" for JSONObject.
        JSONObject guest = new JSONObject(line.substring("onLoginBack(1, ".length(), line.length() - 1));
        String account = guest.getString("username");
        assertEquals(account, ZenUserInfo.getInstance().account);
        // The first login goes out with guest set to "1"; the recent-account login below sends
        // "2".
        assertEquals("1", server.last("/user/mobileLogin").params.get("guest"));
        // The guest login saves the account as {name, password}, and the next login reads it back.
        String[] recent = AccountUtils.getRecentAccount();
        assertEquals(account, recent[0]);
        assertEquals(guest.getString("password"), recent[1]);

        // next start: the recent account logs in with its password
        ZenUserInfo.getInstance().clear();
        LannoRiaPlatformJNI.login(true);
        line = game(2).get(1);
        JSONObject again = new JSONObject(line.substring("onLoginBack(1, ".length(), line.length() - 1));
        assertEquals(account, again.getString("username"));
        // The same userId shows that the saved account, not a new guest, was logged in.
        assertEquals(guest.getString("userId"), again.getString("userId"));
        StandInServer.Request req = server.last("/user/mobileLogin");
        assertEquals("2", req.params.get("guest"));
        assertEquals(account, req.params.get("username"));
        // The test builds the expected pwd the same way: md5 of the stored password, with
        // ApiParams.KEY appended, hashed with md5 again.
        assertEquals(BaseHelper.md5(BaseHelper.md5(recent[1]) + ApiParams.KEY), req.params.get("pwd"));

        // no server: after the retry prompt is cancelled the account screens open, the game gets nothing
        server.stop();
        // Nulled so tearDown does not stop it a second time.
        server = null;
        ZenUserInfo.getInstance().clear();
        LannoRiaPlatformJNI.login(true);
        AlertDialog retry = null;
        // Waits up to about 10 s for the retry prompt, since the failed request answers off the
        // main looper.
        for (int i = 0; i < 1000 && (retry = ShadowAlertDialog.getLatestAlertDialog()) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The negative button cancels the retry.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The log already holds two lines, so game(2) returns at once and the size shows no third
        // onLoginBack was written.
        assertEquals(2, game(2).size());
    }

    @Test
    public void requestRefusedByTheServerTellsItsListener() throws Exception {
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        LannoRiaPlatform.getInstance().setContext(Robolectric.setupActivity(Activity.class));
        server = StandInServer.start(null);
        final ZenErrorCode[] error = new ZenErrorCode[1];
        // a login path that this server does not serve: 404
        RequestManager.getInstance().addJsonRequest(RequestId.QIHOO_LOGIN, null, new RequestManager.RequestListener() {
            public void onError(ZenErrorCode code, String msg) {
                error[0] = code;
            }

            public void onFinished(JSONObject json) {
            }
        });
        // Waits up to about 10 s for onError, idling the main looper so a listener call posted to
        // it can run.
        for (int i = 0; i < 1000 && error[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(error[0]);
    }
}
