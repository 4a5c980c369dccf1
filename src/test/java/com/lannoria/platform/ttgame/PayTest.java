/*
 * Drives the pay flows through the JNI entry points, PaySMSHelper, the carrier SDK wrappers, the
 * platform's pay() and PayUI. The StandInServer records each request, and the tests check those
 * requests' parameters with waitFor and reports. They read the game's callbacks from the log the
 * loaded native library writes (lastGameCall), and they use Robolectric shadows for dialogs and
 * sent SMS. The tests share static state: AppConfig fields, PayHandler.orderMap and the billing
 * SDK outcome flags. setUp therefore sets the flags to failure, clears the order map and starts a
 * fresh server and log before each test.
 */
package com.lannoria.platform.ttgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.purchase.PurchaseRequest;
import com.lannoria.plugin.R;
import com.lannoria.server.StandInServer;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = LannoRiaApp.class)
public class PayTest {
    /**
     * The path of the pay result reports; tests read payRet, payType and paymentId from it.
     */
    private static final String REPORT = "/pay/common/cliectPayReport";
    /**
     * Left without its closing brace so tests can append extra fields before adding "}".
     */
    private static final String PRODUCT = "{\"goodsid\":7,\"goodscount\":2,\"goodsdesc\":\"Gold\",\"price\":6,\"goodtype\":1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private TelephonyManager sim;
    private StandInServer server;
    private File gameLog;

    @Before
    public void setUp() throws Exception {
        // Loaded first, before the app and contexts are set up, as in every test of this class.
        System.load(new File("target/native/libgame.so").getAbsolutePath());
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        sim = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's operator value decides which carrier pay path is taken; one test changes it
        // per pay type.
        shadowOf(sim).setSimOperator("46000");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LannoRiaPlatform.getInstance().setContext(activity);
        LannoRiaPlatformJNI.setContext(activity);
        // Initializes the mmsms SDK as type 33 with no callback and an empty config object.
        com.lannoria.mmsms.ThirdPartySdk.getInstance().init(activity, 33, null, new JSONObject());
        // Both billing SDKs start out failing; single tests switch them to cancel or OK.
        SMSPurchase.setBillingCode(SMSPurchase.BILL_FAILED);
        Utils.setPayFlag(Utils.PAY_FAILED);
        // The map is static, so orders kept by an earlier test would leak into the next without
        // this clear.
        PayHandler.orderMap.clear();
        server = StandInServer.start(null);
        gameLog = tmp.newFile("game.log");
        System.setProperty("game.log", gameLog.getPath());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("game.log");
    }

    /** The native game's last call of the kind as "<what> <msg>", from its log. */
    private String lastGameCall(String name) throws IOException {
        String last = null;
        for (String line : Files.readAllLines(gameLog.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(name + "(")) {
                last = line.substring(name.length() + 1, line.length() - 1).replaceFirst(", ", " ");
            }
        }
        return last;
    }

    /**
     * Polls up to 500 times at 10 ms, then asserts with a message that lists every value found, so
     * a time-out shows what did arrive.
     */
    private void waitFor(String path, String key, String value) throws Exception {
        for (int i = 0; i < 500 && !reports(path, key).contains(value); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(path + " " + key + "=" + value + " in " + reports(path, key), reports(path, key).contains(value));
    }

    /**
     * Copies the values while holding the list's monitor, so the caller scans its own list; a
     * request without the key adds null.
     */
    private List<String> reports(String path, String key) {
        List<String> values = new ArrayList<String>();
        synchronized (server.requests) {
            for (StandInServer.Request r : server.requests) {
                if (r.path.equals(path)) {
                    values.add(r.params.get(key));
                }
            }
        }
        return values;
    }

    @Test
    public void jniPayConfirmedInTheDialogIsPaidBySmsAndReported() throws Exception {
        // a China Mobile SIM, no MM SDK: SMS pay, then web pay; the user has no bound mobile, so the
        // server's bind code goes first (by SMS and to the sms_server socket, which confirms it)
        AppConfig.paySupport = "3";
        // The closed product JSON is passed as the pay argument.
        LannoRiaPlatformJNI.pay(PRODUCT + "}");
        waitFor("/pay/common/getPayType", "supportType", "3");
        ShadowLooper.idleMainLooper();
        // scene 3 with two pay types: the carrier one on the first button
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The description joins goodsdesc and goodscount, giving "Gold x 2" for this product.
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("Gold x 2"));
        dialog.findViewById(R.id.button1).performClick();
        waitFor("/wap/paycom/smsNotify", "payCode", "P7N2");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The expected destination is built from AppConfig.appId.
        assertEquals("1066" + AppConfig.appId, sms.getDestinationAddress());
        assertEquals("P7N2", sms.getText());
        // Kept to check that the later result report carries the same order as paymentId.
        String order = server.last("/wap/paycom/smsNotify").params.get("orderId");
        assertEquals(activity.getString(R.string.pay_send),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // An ordered broadcast with RESULT_OK as its initial code plays the part of the system's
        // sent-SMS result.
        activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        waitFor(REPORT, "payRet", "1");
        assertEquals(order, server.last(REPORT).params.get("paymentId"));
        assertEquals("3", server.last(REPORT).params.get("payType"));
        // the bind wait closed when the socket answered: no time-out fails the sent order
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(null, lastGameCall("onPayBack"));
    }

    @Test
    public void dynamicSmsCommandIsAskedForWithTheOrder() throws Exception {
        // The asserted payCode below is "P" followed by the data field, sent once the SMS goes
        // out.
        new PaySMSHelper(activity, 3, new JSONObject("{\"data\":\"7-1\",\"isMobile\":true,\"dynamicCommand\":true}"),
                null, null, null).pay();
        waitFor("/wap/paycom/smsNotify", "payCode", "P7-1");
        assertEquals("10667", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void unpaidBillingAnswersReachTheGameAndServerAsFailure() throws Exception {
        // Runs the same failing pay once for type 33 on one SIM operator and once for type 14 on
        // another; the failure flags come from setUp.
        for (String type : new String[] {"33", "14"}) {
            AppConfig.paySupport = type;
            shadowOf(sim).setSimOperator(type.equals("33") ? "46000" : "46001");
            LannoRiaPlatformJNI.payDirect(PRODUCT + "}");
            waitFor(REPORT, "payType", type);
            // Both SDKs' failures are reported as payRet 1003, and the game gets a result starting
            // with 0.
            assertEquals("1003", server.last(REPORT).params.get("payRet"));
            assertTrue(lastGameCall("onPayBack"), lastGameCall("onPayBack").startsWith("0 "));
        }
    }

    @Test
    public void keptOrderIsPaidByOrdersOrCancelled() throws Exception {
        // a protected order waits for the game (event 103); confirmed it is paid, here cancelled by
        // the billing SDK: 1002 then 1004, event 104 and a cancel to the game
        AppConfig.paySupport = "33";
        // The mm billing SDK answers with a cancel, which gives the 1002 and 1004 reports below.
        SMSPurchase.setBillingCode(SMSPurchase.BILL_CANCEL);
        LannoRiaPlatformJNI.payDirect(PRODUCT + ",\"needprotect\":true}");
        String order = keptOrder();
        // The game's confirmation passes the kept order back as {"orders": order}.
        LannoRiaPlatformJNI.payByOrders(new JSONObject().put("orders", order).toString());
        waitFor(REPORT, "payRet", "1002");
        waitFor(REPORT, "payRet", "1004");
        assertEquals("104 true", lastGameCall("onEvent"));
        assertEquals("-1 " + order, lastGameCall("onPayBack"));
        assertTrue(PayHandler.orderMap.isEmpty());

        // Clears the first round's requests so the waitFor below cannot match its paymentId.
        server.requests.clear();
        LannoRiaPlatformJNI.payDirect(PRODUCT + ",\"needprotect\":true}");
        order = keptOrder();
        // Cancelling from the game side also reports 1004 and removes the order from the map.
        LannoRiaPlatformJNI.customPayCancle(new JSONObject().put("orders", order).toString());
        waitFor(REPORT, "paymentId", order);
        assertEquals("1004", server.last(REPORT).params.get("payRet"));
        assertTrue(PayHandler.orderMap.isEmpty());
    }

    private String keptOrder() throws Exception {
        // Waits for the protected order to be stored, up to about 5 s.
        for (int i = 0; i < 500 && PayHandler.orderMap.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String event = lastGameCall("onEvent");
        assertTrue(event, event.startsWith("103 "));
        // The event text is "103 " followed by JSON, so substring(4) keeps only the JSON, e.g.
        // "103 {\"orders\":\"x\"}" leaves {"orders":"x"}.
        String order = new JSONObject(event.substring(4)).getString("orders");
        assertTrue(PayHandler.orderMap.containsKey(order));
        return order;
    }

    @Test
    public void platformPayGoesToTheSdkOfItsType() throws Exception {
        // The static sdkType chooses which SDK the platform's pay() calls; it is set back to 1 at
        // the end.
        AppConfig.sdkType = 14;
        Utils.setPayFlag(Utils.PAY_OK);
        final int[] result = new int[1];
        ZenBuyInfo payInfo = new ZenBuyInfo(PRODUCT + ",\"note\":\"for the test\"}");
        LannoRiaPlatform.getInstance().pay(activity, payInfo, new PayCallback() {
            public void onFinished(int msgId, int payType, String data) {
                result[0] = msgId;
            }
        });
        waitFor("/pay/common/getPayInfo", "payType", "14");
        // The callback arrives through the looper, so the test idles it until msgId is no longer
        // 0.
        for (int i = 0; i < 500 && result[0] == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1021, result[0]);
        AppConfig.sdkType = 1;
    }

    @Test
    public void emptyPayCodeOrOrderGives1023InEachSdk() throws Exception {
        // The callbacks must run during each pay() call, because the list is checked with no
        // waiting.
        final List<Integer> codes = new ArrayList<Integer>();
        PayCallback callback = new PayCallback() {
            public void onFinished(int msgId, int payType, String data) {
                codes.add(msgId);
            }
        };
        ZenBuyInfo payInfo = new ZenBuyInfo(PRODUCT + "}");
        // noCode has an order in "data" but no payCode; noOrder has a payCode but no data.
        JSONObject noCode = new JSONObject().put("data", "o1").put("notifyUrl", "http://127.0.0.1/n");
        JSONObject noOrder = new JSONObject().put("payCode", "P1").put("notifyUrl", "http://127.0.0.1/n");
        // Two JSON objects times the two SDKs called in the loop make four codes, and the unipay
        // call adds the fifth.
        for (JSONObject json : new JSONObject[] {noCode, noOrder}) {
            com.lannoria.mmsms.ThirdPartySdk.getInstance().pay(activity, 33, payInfo, callback, json);
            com.lannoria.telepay.ThirdPartySdk.getInstance().pay(activity, 16, payInfo, callback, json);
        }
        com.lannoria.unipay.ThirdPartySdk.getInstance().pay(activity, 14, payInfo, callback, noCode);
        assertEquals("[1023, 1023, 1023, 1023, 1023]", codes.toString());
        // No SDK screen was started for any of the refused payments.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payUiPriceAndDescription() {
        ZenBuyInfo coins = new ZenBuyInfo("{\"goodtype\":0,\"coin\":10000,\"goodscount\":2,\"price\":6}");
        PayUI ui = new PayUI(activity, coins);
        // The price is price × goodscount formatted with two decimals: 6 × 2 = "12.00".
        assertEquals("12.00", ui.price);
        // For goodtype 0 the description is coin × goodscount with grouping: 10000 × 2 = "20,000",
        // followed by the pay_coin string.
        assertEquals("20,000" + activity.getString(R.string.pay_coin), ui.description);
        // Only goodscount has the text ":2" in PRODUCT, so the replace changes the count alone; a
        // count of 1 drops the " x n" part.
        assertEquals("Gold x 3", new PayUI(activity, new ZenBuyInfo(PRODUCT.replace(":2", ":3") + "}")).description);
        assertEquals("Gold", new PayUI(activity, new ZenBuyInfo(PRODUCT.replace(":2", ":1") + "}")).description);
        // Sets the asset path to target/no-assets.zip before the lobby dialog is built.
        PathManager.getInstance().setAssetsPath("target/no-assets.zip");
        ui.showLobbyPayDialog(null, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fee line repeats the same "12.00" price inside the localized label.
        assertEquals("资费：12.00元", ((TextView) dialog.findViewById(R.id.tv_fee)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString().contains("20,000"));
    }

    @Test
    public void buildUniIpPadsEachPartToThreeDigits() {
        // Each dotted part is zero-padded to three digits and the parts are joined: 10, 0, 2, 15
        // become 010, 000, 002, 015.
        assertEquals("010000002015", PurchaseRequest.buildUniIp("10.0.2.15"));
        assertEquals("192168001100", PayRequest.buildUniIp("192.168.1.100"));
    }
}
