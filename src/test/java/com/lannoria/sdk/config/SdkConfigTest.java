/*
 * Checks that SdkConfig.readProperties fills its static fields from the app's properties, and that
 * LoginService titles resolve as string resource ids, under a plain Application.
 */
package com.lannoria.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lannoria.sdk.data.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

    @Test
    public void readsSdkPropertiesFromAssetsAndStringsByTheirIds() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets static fields, which are read right after this one call.
        SdkConfig.readProperties(context);
        assertEquals("http://127.0.0.1/bbs", SdkConfig.bbsUrl);
        assertEquals("10001", SdkConfig.contactQQ);
        assertTrue(SdkConfig.isFloating);
        assertEquals("绑定手机", context.getString(LoginService.BIND_MOBILE.getTitleResId()));
    }
}
