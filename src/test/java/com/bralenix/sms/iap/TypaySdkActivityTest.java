/*
 * Starts TypaySdkActivity under Robolectric with fixed intent extras and a simulated SIM IMSI,
 * then follows the start to the result the activity finishes with. With the first test's IMSI, the
 * activity shows a loading dialog and, once its start timer fires, ends with an error dialog. With
 * the other IMSI, an error dialog appears right after create. In both tests, clicking the dialog's
 * positive button finishes the activity with a resultCode extra of 1001.
 */
package com.bralenix.sms.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TypaySdkActivityTest {
    private Application app;
    private Intent intent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity reads the SIM's subscriber id, and that call needs READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The extras telepay's pay puts in.
        intent = new Intent(app, TypaySdkActivity.class)
                .putExtra("appcode", "90000001").putExtra("requestId", "R1")
                .putExtra("channelId", "testChannelId").putExtra("orderSn", "O1")
                .putExtra("ScreenHorizontal", true);
    }

    private void simImsi(String imsi) {
        // Sets the IMSI that TelephonyManager.getSubscriberId returns in this test.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
    }

    @Test
    public void telecomSimLoadsAndStopsWhereNativeMethodIsBuilt() throws Exception {
        simImsi("460030123456789");
        // Only onCreate runs here, and resultCode is already 1001 before any dialog is answered.
        TypaySdkActivity activity = Robolectric.buildActivity(TypaySdkActivity.class, intent).create().get();
        assertEquals(1001, activity.resultCode);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中…", shadowOf(loading).getMessage());

        // The timer runs on its own thread, so real time has to pass before its message is posted;
        // idleMainLooper below then handles it.
        Thread.sleep(300); // the start timer posts HANDER_EVENT_INIT after 100 ms
        try {
            // NativeMethod needs the ndktools library: without it the pay ends as an init error (1001)
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Clicking the positive button is what finishes the activity and sets its result.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.isFinishing());
            assertEquals(1001, shadowOf(activity).getResultIntent().getIntExtra("resultCode", -1));
        } finally {
            // The loading dialog's 60 s timeout timer would otherwise post into a later test.
            Field timer = TypaySdkActivity.class.getDeclaredField("timerOut");
            // timerOut is private, so it is reached through reflection in order to cancel it.
            timer.setAccessible(true);
            ((Timer) timer.get(activity)).cancel();
        }
    }

    @Test
    public void otherSimShowsPhoneErrorAndFinishesWith1001() {
        simImsi("460010123456789");
        TypaySdkActivity activity = Robolectric.buildActivity(TypaySdkActivity.class, intent).create().get();
        // Runs the work that create posted to the main looper; after that, the error dialog
        // exists.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("此支付需要电信手机卡。", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The activity result itself is RESULT_OK, and the pay outcome travels separately in the
        // resultCode extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1001, result.getIntExtra("resultCode", -1));
    }
}
