/*
 * Robolectric tests of the account screens shown by ContainerActivity, and of SocketRunnable. Each
 * test sets up LannoRiaApp and the LannoRiaPlatform singleton, mostly clears ZenUserInfo, and
 * talks to a local HTTP server on StandInServer.PORT: StandInServer itself, or in one test an
 * HttpServer bound to that port. Screens are driven by setting text, clicking views and idling the
 * main looper. Results are read from toasts, ZenUserInfo, the accounts AccountUtils saved and the
 * requests the server recorded.
 */
package com.lannoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.ZenErrorCode;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.RequestManager;
import com.lannoria.sdk.util.AccountUtils;
import com.lannoria.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = LannoRiaApp.class)
public class ContainerActivityTest {

    /**
     * Set only by the tests that start StandInServer, hence the null check in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls for about 10 seconds, idling the main looper each round; it asserts nothing, so each
     * caller checks the outcome itself.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Sets the text directly, without key events, on any TextView, EditText included.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Resets first so a toast left from an earlier step can't be read, and idles so a toast posted
     * by the click is shown; returns null when the click showed none.
     */
    private static String toast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void backFromAPasswordResetShowsTheNewAccount() throws Exception {
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        LannoRiaPlatform.getInstance().setContext(app);
        // ZenUserInfo is a singleton kept across tests, so the test starts logged out.
        ZenUserInfo.getInstance().clear();
        server = StandInServer.start(null);
        // an account with a bound mobile, registered by phone; then another account is the recent one
        Activity game = Robolectric.setupActivity(Activity.class);
        ThirdPartySdk.getInstance().switchAccount(game, new ZenCallback() {
            public void onFinished(int code, String result) {
            }
        });
        // Built from the intent that switchAccount started from the game activity.
        ContainerActivity r = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Phone registration counts as done once ZenUserInfo holds a mobile; that mobile and the
        // userId are kept for the reset below.
        r.findViewById(R.id.tv_regist_phone).performClick();
        waitFor(() -> ZenUserInfo.getInstance().mobile != null);
        String mobile = ZenUserInfo.getInstance().mobile;
        String userId = ZenUserInfo.getInstance().userId;
        // Logged out again, with alice saved as the most recent account, so the reset below can be
        // seen replacing alice as the recent account.
        ZenUserInfo.getInstance().clear();
        AccountUtils.saveAccount("alice", "pw123");
        ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        a.findViewById(R.id.tv_forget_password).performClick();
        ShadowLooper.idleMainLooper();
        type(a, R.id.et_phone_number, mobile);
        a.findViewById(R.id.btn_reset_password).performClick();
        // The reset is done when the recent account is no longer alice, that is, when the reset
        // saved the phone's account as the recent one.
        waitFor(() -> !"alice".equals(AccountUtils.getRecentAccount()[0]));
        // The reset SMS was sent to that fixed prefix followed by the registered userId.
        assertEquals("10690000" + userId,
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Back returns to login, which now shows the mobile and the recent account's password.
        a.findViewById(R.id.fa_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(mobile, ((TextView) a.findViewById(R.id.actv_login_account)).getText().toString());
        assertEquals(AccountUtils.getRecentAccount()[1],
                ((TextView) a.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void logInThenModifyTheAccountOnce() throws Exception {
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        Activity game = Robolectric.setupActivity(Activity.class);
        LannoRiaPlatform.getInstance().setApp(app);
        LannoRiaPlatform.getInstance().setContext(game);
        ZenUserInfo.getInstance().clear();
        server = StandInServer.start(null);
        // codes collects every callback result; done is a one-element array so that the anonymous
        // callback can set it.
        final List<Integer> codes = new ArrayList<Integer>();
        final boolean[] done = new boolean[1];
        ThirdPartySdk.getInstance().switchAccount(game, new ZenCallback() {
            public void onFinished(int code, String result) {
                codes.add(code);
                done[0] = true;
            }
        });
        // switchAccount opened the screens through an activity start from game, and that intent
        // builds the activity under test.
        Intent screens = shadowOf(game).getNextStartedActivity();
        ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class, screens).setup().get();
        ShadowLooper.idleMainLooper();

        // log in with an account; an empty or non-ASCII account is refused, an unknown one by the server
        String invalid = a.getString(R.string.lannoria_invalid_account);
        type(a, R.id.et_login_password, "pw123");
        type(a, R.id.actv_login_account, "");
        assertEquals(invalid, toast(a, R.id.btn_login));
        type(a, R.id.actv_login_account, "账号");
        assertEquals(invalid, toast(a, R.id.btn_login));
        assertEquals(null, server.last("/user/mobileLogin"));
        // A valid account that the server does not know gets the server's message as a toast, and
        // the callback is not called, so codes stays empty.
        type(a, R.id.actv_login_account, "alice");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", codes.toString());

        // a new account by phone: a guest account, a mobile bound to it by SMS, logged in by that mobile
        a.findViewById(R.id.tv_regist_phone).performClick();
        waitFor(() -> done[0]);
        // The callback ran once, with code 1012.
        assertEquals("[1012]", codes.toString());
        // The new account is named by its mobile: the toast formats login_success with it, the
        // activity closes, and ZenUserInfo.mobile matches.
        String mobile = ZenUserInfo.getInstance().account;
        assertEquals(String.format(a.getString(R.string.login_success), mobile), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(mobile, ZenUserInfo.getInstance().mobile);
        // The new account's saved password, kept to check that it survives the rename.
        String password = AccountUtils.getRecentAccount()[1];

        // logged in: the screens show Login; the account may be modified once
        ActivityController<ContainerActivity> c = Robolectric.buildActivity(ContainerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        a = c.get();
        ListView services = (ListView) a.findViewById(R.id.lv_login_service);
        // The item at position 1 opens the modify-account screen.
        services.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        type(a, R.id.et_modify_account, "alice2");
        a.findViewById(R.id.btn_modify_account).performClick();
        waitFor(() -> ZenUserInfo.getInstance().isAccountModified);
        // The request to /wap/user/upUserInfo carries the new name as val; the user info and the
        // saved recent account follow it, with the same password.
        assertEquals("alice2", server.last("/wap/user/upUserInfo").params.get("val"));
        assertEquals("alice2", ZenUserInfo.getInstance().account);
        assertEquals("alice2", AccountUtils.getRecentAccount()[0]);
        assertEquals(password, AccountUtils.getRecentAccount()[1]);
        // After a successful modify, the stack is back to one screen.
        assertEquals(1, a.getStack().size());
        services = (ListView) a.findViewById(R.id.lv_login_service);
        ShadowToast.reset();
        // A second modify attempt opens nothing: the only_one_modify toast shows, and the stack
        // still holds one screen.
        services.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.only_one_modify), ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.getStack().size());

        // recreated, the restored screen still works its stack
        c.recreate();
        // After recreate, c.get() is the new instance; its restored stack holds one screen showing
        // alice2, and item 2 still pushes a second screen.
        ShadowLooper.idleMainLooper();
        assertEquals(1, c.get().getStack().size());
        assertEquals("alice2", ((TextView) c.get().findViewById(R.id.tv_login_username)).getText().toString());
        ((ListView) c.get().findViewById(R.id.lv_login_service)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, c.get().getStack().size());
    }

    @Test
    public void aRefusedPasswordChangeKeepsThePassword() throws Exception {
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        LannoRiaPlatform.getInstance().setContext(Robolectric.setupActivity(Activity.class));
        // the server refuses the change: ret 0 with its message in data
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.PORT), 0);
        refusing.createContext("/", ex -> {
            byte[] answer = "{\"ret\":0,\"data\":\"refused\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        refusing.start();
        try {
            AccountUtils.saveAccount("alice", "pw123");
            // A logged-in user 42 named alice, with pw123 saved, so item 2 opens the
            // modify-password screen.
            ZenUserInfo.getInstance().setUserInfo(new JSONObject().put("userId", "42").put("username", "alice"));
            ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class).setup().get();
            ((ListView) a.findViewById(R.id.lv_login_service)).performItemClick(null, 2, 2);
            ShadowLooper.idleMainLooper();
            type(a, R.id.et_modify_password, "pw456");
            a.findViewById(R.id.btn_modify_password).performClick();
            waitFor(() -> "refused".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("refused", ShadowToast.getTextOfLatestToast());
            // The refused change leaves the saved password as it was.
            assertEquals("pw123", AccountUtils.getPassword("alice"));
        } finally {
            // Stopped with no delay and user info cleared even when an assert fails, so later
            // tests get the port and a logged-out state.
            refusing.stop(0);
            ZenUserInfo.getInstance().clear();
        }
    }

    @Test
    public void anSmsSocketThatCannotConnectTellsItsListener() throws Exception {
        // Opening on port 0 takes a free port, and closing it leaves that port with nothing
        // listening.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        final List<ZenErrorCode> errors = new ArrayList<ZenErrorCode>();
        // run() is called on the test thread, so the listener has been told by the time it
        // returns; the list shows exactly one error.
        new SocketRunnable(closed.getLocalPort(), "127.0.0.1", "code", new RequestManager.RequestListener() {
            public void onError(ZenErrorCode code, String msg) {
                errors.add(code);
            }

            public void onFinished(JSONObject json) {
            }
        }).run();
        assertEquals("[SMS_BODY_FAILURE]", errors.toString());
    }
}
