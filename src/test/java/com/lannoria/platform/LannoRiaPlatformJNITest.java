package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.MyApplication;
import com.lannoria.dialog.LannoRiaDialog;
import com.lannoria.dialog.ZenWebDialog;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.ZenDefine;
import com.lannoria.platform.ttgame.util.MessageUtils;
import com.lannoria.platform.ttgame.util.PreferencesGameUtils;
import com.lannoria.server.StandInServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LannoRiaPlatformJNITest.ShadowGame.class,
        instrumentedPackages = "com.lannoria.platform.LannoRiaPlatformJNI")
public class LannoRiaPlatformJNITest {

    /** The game side of the bridge: records the events the platform sends it. */
    @Implements(value = LannoRiaPlatformJNI.class, isInAndroidSdk = false)
    public static class ShadowGame {
        /**
         * Static, because the shadowed method is static. setUp clears it so each test starts
         * empty.
         */
        static final List<String> events = new ArrayList<String>();

        @Implementation
        protected static String onEvent(int what, String msg) {
            events.add(what + ":" + msg);
            // The game side answers null to every event.
            return null;
        }
    }

    private LannoRiaApp app;
    private Activity activity;
    /**
     * Message codes received by the handler set in setUp, in arrival order.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private StandInServer server;

    @Before
    public void setUp() {
        ShadowGame.events.clear();
        app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        // UIHelper keeps the app it first saw; each test has a new one
        try {
            // UIHelper's static "app" field is replaced by reflection, so it points at this test's
            // application.
            java.lang.reflect.Field f = com.lannoria.platform.util.UIHelper.class.getDeclaredField("app");
            f.setAccessible(true);
            f.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup() runs the activity through create, start and resume, so it can host dialogs and
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LannoRiaPlatform.getInstance().setContext(activity);
        // The platform and the JNI bridge both get the same activity.
        LannoRiaPlatformJNI.setContext(activity);
        LannoRiaPlatformJNI.setHandler(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            public boolean handleMessage(android.os.Message m) {
                messages.add(m.what);
                // Returning true marks the message as handled.
                return true;
            }
        }));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static String act(int type, String msg) {
        String r = LannoRiaPlatformJNI.action(type, msg);
        ShadowLooper.idleMainLooper();
        return r;
    }

    /**
     * Polls the server for a request to the path for up to 500 × 10 ms. It then waits 50 ms more
     * and idles the main looper, so a response callback posted there runs first. Returns null if
     * the request never came.
     */
    private StandInServer.Request await(String path) throws Exception {
        for (int i = 0; i < 500 && server.last(path) == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return server.last(path);
    }

    @Test
    public void valuesBack() {
        // A null imei is answered as an empty string.
        assertEquals(AppConfig.imei == null ? "" : AppConfig.imei, act(10, ""));
        assertEquals(AppConfig.channel, act(11, ""));
        assertEquals(AppConfig.appVersion, act(9, ""));
        assertEquals("0", act(18, ""));
        assertEquals("0", act(25, ""));
        assertEquals(java.util.Locale.getDefault().getLanguage(), act(36, ""));
        assertEquals(android.os.Build.MODEL, act(100, ""));
        assertEquals(String.valueOf(app.getGameVersion()), act(40, ""));
        // Type 27 returns its message unchanged.
        assertEquals("{\"u\":1}", act(27, "{\"u\":1}"));
        assertTrue(Long.parseLong(act(7, "")) > 0);
        // ids with no method (community, QF coin) answer nothing
        assertEquals("", act(5, "x"));
        assertEquals("", act(1000, "x"));
    }

    @Test
    public void intentsAndDeviceCalls() {
        // Types 12 and 16 open their message as a URL in a started activity.
        act(12, "http://127.0.0.1/a");
        assertEquals("http://127.0.0.1/a", shadowOf(app).getNextStartedActivity().getDataString());
        act(16, "http://127.0.0.1/more");
        assertEquals("http://127.0.0.1/more", shadowOf(app).getNextStartedActivity().getDataString());
        act(44, "10086");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Type 45 starts an SMS intent carrying the number as "address".
        act(45, "10010");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("10010", sms.getStringExtra("address"));

        // Type 1 copies to the clipboard, 4 shows a toast, and 3 vibrates for 500 ms.
        act(1, "copied");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", cm.getText().toString());
        act(4, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        act(3, "");
        assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());

        // Type 47 finishes the activity.
        act(47, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogsAndWebViews() throws Exception {
        AppConfig.sdkType = 32;
        act(17, "");
        // With sdkType 32, the about dialog's text must start with about_company_zzy formatted
        // with the app name.
        TextView about = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(about.getText().toString().startsWith(
                String.format(app.getString(R.string.about_company_zzy), app.getAppName())));

        act(2, "http://127.0.0.1/web");
        ZenWebDialog web = (ZenWebDialog) ShadowDialog.getLatestDialog();
        // back on a page with history goes back and keeps the dialog
        shadowOf(find(web.getWindow().getDecorView())).setCanGoBack(true);
        // A full back key press, down then up, on a page with history must leave the dialog open.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isShowing());
        // the page's pay call (1026) starts a pay, which first asks the game to sign it (event 101)
        AppConfig.isLannoRia = true;
        // The page's JavaScript object is registered under the name "dismiss"; onAndroidPay is
        // looked up on it by reflection.
        Object js = shadowOf(find(web.getWindow().getDecorView())).getJavascriptInterface("dismiss");
        java.lang.reflect.Method pay = js.getClass().getMethod("onAndroidPay", String.class);
        pay.setAccessible(true);
        pay.invoke(js, "{\"productId\":1}");
        // The first event the game receives is 101 with an empty message.
        assertEquals("101:", ShadowGame.events.get(0));
        // it asks the server (none here) for its pay types under a loading dialog: let that end first
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing()); i++) {
            // Loop ends once the latest dialog is a ProgressDialog that is no longer showing, or
            // after about 5 s.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        act(29, "http://127.0.0.1/pop");
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        WebView popWeb = find(pop.getWindow().getDecorView());
        // Type 29 shows a dialog whose web view loads the given URL.
        assertEquals("http://127.0.0.1/pop", shadowOf(popWeb).getLastLoadedUrl());

        act(34, "http://127.0.0.1/embed");
        // Type 34 adds a web view to the activity's content view rather than to a dialog.
        WebView embed = find(activity.findViewById(android.R.id.content));
        assertEquals("http://127.0.0.1/embed", shadowOf(embed).getLastLoadedUrl());
        // The background is ZenDefine.embedWebViewColor with its alpha forced to fully opaque.
        assertEquals(0xFF000000 | ZenDefine.embedWebViewColor, shadowOf(embed).getBackgroundColor());

        // broken: the ad dialog; "do not remind" sends message 1 and keeps it from showing again
        // (the game calls it from its own thread)
        PreferencesGameUtils.getInstance().saveBoolean("ad_not_remind", false);
        // Called from a separate thread, as the game does. join, then idle, so the dialog posted
        // to the main looper is shown.
        Thread gameThread = new Thread(() -> LannoRiaPlatformJNI.action(32, ""));
        gameThread.start();
        gameThread.join();
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Clicking button2 must send message 1 and save "ad_not_remind" as true.
        ad.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(1), messages.get(0));
        assertTrue(PreferencesGameUtils.getInstance().getBoolean("ad_not_remind", false));
        act(32, "");
        // With the flag saved, type 32 shows no new dialog, so the latest dialog is still the ad.
        assertTrue(ShadowDialog.getLatestDialog() == ad);
    }

    /**
     * Depth-first search for the first WebView under v, or null if there is none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void requestsSent() throws Exception {
        // Started with a null folder, so only request recording is used here.
        server = StandInServer.start(null);
        // Type 41 requests the given URL and adds the game id as a parameter.
        act(41, "http://127.0.0.1:" + StandInServer.PORT + "/game/mobile/stat/dataReport?bills=b1,b2");
        StandInServer.Request report = await("/game/mobile/stat/dataReport");
        assertEquals("b1,b2", report.params.get("bills"));
        assertEquals(String.valueOf(AppConfig.gameId), report.params.get("gameId"));

        // Type 43 sends its array as "moneyarr" and then sends the game an event 106 whose message
        // must contain "30".
        act(43, "[10,20]");
        StandInServer.Request money = await("/pay/common/getCodeMoney");
        assertEquals("[10,20]", money.params.get("moneyarr"));
        assertTrue(ShadowGame.events.get(0).startsWith("106:"));
        assertTrue(ShadowGame.events.get(0).contains("30"));

        // With "ret" 1, type 31 opens the first recArr entry's download URL and reports to both
        // the hallCreate and pay ad routes.
        act(31, "{\"ret\":1,\"recArr\":[{\"recgameid\":\"77\",\"downloadurl\":\"http://127.0.0.1/g.apk\"}]}");
        assertEquals("http://127.0.0.1/g.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("15", await("/ad/mobile/ad/hallCreate").params.get("id"));
        assertNotNull(await("/ad/mobile/ad/pay"));
    }

    @Test
    public void handlerMessages() {
        // These five calls must produce the handler codes 2, 3, 5, 6, 4 in this order. Type 6 with
        // "1" finishes the activity instead of sending a message.
        act(30, "1");
        act(30, "0");
        act(116, "");
        act(117, "");
        act(6, "2");
        assertEquals("[2, 3, 5, 6, 4]", messages.toString());
        act(6, "1");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushClickToLoginSuccess() throws Exception {
        // While not logged in, a push click must start GameActivity.
        AppConfig.isLoginState = false;
        UMessage push = new UMessage();
        push.custom = "365you://web/hall/lobby?x=1";
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, push);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
        // this class's shadows give it its own class loader and a library binds to one: load a copy
        File lib = new File(app.getFilesDir(), System.mapLibraryName("game"));
        // GameActivity needs the game library; a copy is loaded from the app's files folder, and
        // nativeLibraryDir points there.
        Files.copy(new File("target/native", lib.getName()).toPath(), lib.toPath());
        app.getApplicationInfo().nativeLibraryDir = lib.getParent();
        Robolectric.buildActivity(GameActivity.class, start).create().start().resume();
        // After the activity starts, protocolMsg is empty and msgResult holds the push's custom
        // text.
        assertNull(MyApplication.protocolMsg);
        assertEquals(push.custom, AppConfig.msgResult);

        // Type 39 sets the login state and clears msgResult. Within 3 s the game then gets event
        // 103 with the push text.
        act(39, "");
        assertTrue(AppConfig.isLoginState);
        assertNull(AppConfig.msgResult);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowGame.events.contains("103:" + push.custom));

        // a platform message is shown in a dialog instead, 3 s after login
        LannoRiaPlatformJNI.setContext(activity);
        // A "cp/msg" text goes to a dialog instead. The test expects the part after "?" to be
        // shown indented by four spaces.
        AppConfig.msgResult = "365you://cp/msg/news?Welcome back";
        act(39, "");
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // the game's start-up login (no server here) may add its retry prompt, so find the message dialog
        Dialog msg = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last LannoRiaDialog among all shown dialogs.
            msg = d instanceof LannoRiaDialog ? d : msg;
        }
        TextView shown = (TextView) msg.findViewById(R.id.message);
        assertEquals("    Welcome back", shown.getText().toString());

        // once logged in, a click starts nothing
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, push);
        // After login, the same push click must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void messageRules() {
        MessageUtils mu = MessageUtils.getInstance();
        // pullProtocleMsg must return the text unchanged only for the "cp" and "pay" segments with
        // no spaces, and null for other segments, a space, or null. buildPlat must be true only
        // when the first segment is "cp".
        assertEquals("365you://cp/pay/shop?id=3&n=2", mu.pullProtocleMsg("365you://cp/pay/shop?id=3&n=2"));
        assertNull(mu.pullProtocleMsg("365you://xx/pay/shop"));
        assertNull(mu.pullProtocleMsg("365you://cp/bank/shop"));
        assertNull(mu.pullProtocleMsg("365you://cp/pay/shop x"));
        assertNull(mu.pullProtocleMsg(null));
        assertTrue(mu.buildPlat("365you://cp/pay/shop"));
        assertFalse(mu.buildPlat("365you://cg/pay/shop"));
        assertFalse(mu.buildPlat("365you://web/cp/shop"));
    }

    @Test
    public void analyticsAttributes() {
        ShadowLog.clear();
        // Type 33 logs analytics under the "MobclickAgent" tag. Type 1 carries attributes, and for
        // the repeated key "item" only the later value "b" is kept. Type 0 logs a plain "event
        // open". Type 2 logs nothing, so exactly two entries are expected.
        act(33, "{\"type\":1,\"key\":\"buy\",\"value\":[{\"key\":\"item\",\"value\":\"a\"},"
                + "{\"key\":\"n\",\"value\":\"2\"},{\"key\":\"item\",\"value\":\"b\"}]}");
        act(33, "{\"type\":0,\"key\":\"open\"}");
        act(33, "{\"type\":2,\"key\":\"skip\"}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.contains("buy"));
        assertTrue(logs.get(0).msg.contains("item=b"));
        assertTrue(logs.get(0).msg.contains("n=2"));
        assertFalse(logs.get(0).msg.contains("item=a"));
        assertEquals("event open", logs.get(1).msg);
    }

    @Test
    public void storagePathUnzipsIntoZipNamedFolder() throws Exception {
        PathManager pm = PathManager.getInstance();
        pm.init(app);
        // The zip's file name matches its top folder "R9_game".
        File zip = new File(app.getCacheDir(), "R9_game.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("R9_game/libgame.so"));
        out.write("lib".getBytes());
        out.putNextEntry(new ZipEntry("R9_game/assets.zip"));
        // The inner assets.zip holds Config "g#1.2.3", and the library must end up under
        // getGameLib(9, 123), so version 1.2.3 is read as 123.
        out.write(assetsZip("g#1.2.3"));
        out.close();

        // Type 46 unpacks the route's zip for game 9 and then starts an activity with "game_id" 9.
        // The loop waits up to about 5 s for that start.
        act(46, "{\"GameId\":9,\"GameRoute\":\"" + zip.getAbsolutePath() + "\"}");
        Intent restart = null;
        for (int i = 0; i < 500 && restart == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            restart = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(9, restart.getIntExtra("game_id", 0));
        assertTrue(pm.getGameAssets(9).exists());
        assertTrue(pm.getGameLib(9, 123).exists());
    }

    /**
     * Builds an assets.zip in memory that holds only assets/Config.txt with the given text.
     */
    private static byte[] assetsZip(String config) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("assets/Config.txt"));
        out.write(config.getBytes());
        out.close();
        return bytes.toByteArray();
    }
}
