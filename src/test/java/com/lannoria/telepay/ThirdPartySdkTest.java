/*
 * Checks that a type-16 pay through ThirdPartySdk starts TypaySdkActivity for a result and that
 * the results handed back reach the PayCallback. pay() fills the started intent's extras from the
 * pay code, the order id and the ZenBuyInfo note. Each result goes back through onActivityResult
 * with request code 16. The test sets the static AppConfig.sdkType so that the results are routed
 * to this pay type, and tearDown puts the old value back.
 */
package com.lannoria.telepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bralenix.sms.iap.TypaySdkActivity;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenBuyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPartySdkTest {
    /**
     * Each callback adds one "statusCode/payType/data" string in call order, so the final
     * assertion checks both the values and their sequence.
     */
    private final List<String> results = new ArrayList<String>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onFinished(int statusCode, int payType, String data) {
            results.add(statusCode + "/" + payType + "/" + data);
        }
    };
    /**
     * The same instance serves the pay call and every later onActivityResult, so results go to the
     * callback that pay registered.
     */
    private final com.lannoria.platform.ThirdPartySdk platform = com.lannoria.platform.ThirdPartySdk.getInstance();
    /**
     * Captured when the test object is built; AppConfig.sdkType is a shared static, so a changed
     * value would otherwise carry into later tests.
     */
    private final int savedSdkType = AppConfig.sdkType;

    @After
    public void tearDown() {
        AppConfig.sdkType = savedSdkType;
    }

    /**
     * The note "N1" of the ZenBuyInfo ends up as the orderSn extra, order as requestId, and
     * payCode as appcode.
     */
    private void pay(Activity activity, String order, String payCode) throws Exception {
        platform.pay(activity, 16, new ZenBuyInfo("{\"note\":\"N1\"}"), callback,
                new JSONObject().put("data", order).put("payCode", payCode));
    }

    /**
     * Mimics what the pay activity sends back: RESULT_OK with resultCode and orderSn extras.
     */
    private void result(int payResultCode, String orderSn) {
        Bundle b = new Bundle();
        b.putInt("resultCode", payResultCode);
        b.putString("orderSn", orderSn);
        platform.onActivityResult(16, Activity.RESULT_OK, new Intent().putExtras(b));
    }

    @Test
    public void payStartsTypaySdkActivityAndItsResultCodesReachTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        pay(activity, "R1", "90000001");
        // Holds both the intent that pay started and its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        assertEquals(TypaySdkActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle extras = started.intent.getExtras();
        assertEquals("90000001", extras.getString("appcode"));
        assertEquals("R1", extras.getString("requestId"));
        assertEquals("testChannelId", extras.getString("channelId"));
        assertEquals("N1", extras.getString("orderSn"));
        assertTrue(extras.getBoolean("ScreenHorizontal"));

        // The result reaches telepay through the lifecycle fan-out of the active SDK type.
        AppConfig.sdkType = 16;
        // Six results, including the cancel below, produce five entries in the expected list, so
        // one of them reports nothing; only the first carries an orderSn ("O9").
        result(0, "O9");
        result(1010, null);
        result(1001, null);
        result(2, null);
        result(1003, null);
        // left with back: the result comes without data, a cancel
        platform.onActivityResult(16, Activity.RESULT_CANCELED, null);
        assertEquals("[1021/16/O9, 1022/16/电信天翼通支付取消, 1023/16/电信天翼通初始化失败, 1023/16/电信天翼通支付超时,"
                + " 1022/16/电信天翼通支付取消]",
                results.toString());
    }
}
