/*
 * Checks how LannoRiaApp reads build_app.properties from its assets. app() writes a throwaway zip
 * holding only that file and loads it into a new AssetManager through addAssetPath. It then wraps
 * the Robolectric application in a context whose getAssets returns that manager, attaches it, and
 * runs onCreate. The tests check the values init derives and the static AppConfig fields.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.lannoria.platform.config.AppConfig;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LannoRiaAppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A LannoRiaApp whose assets hold only the given build_app.properties text. */
	private LannoRiaApp app(String properties) throws Exception {
		File apk = folder.newFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/build_app.properties"));
		zip.write(properties.getBytes("UTF-8"));
		zip.close();
		final AssetManager assets = AssetManager.class.newInstance();
		// addAssetPath is reached by reflection, not called directly.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		LannoRiaApp app = new LannoRiaApp() {
			{
				// Runs in the anonymous subclass's initialiser, so the base context is attached
				// before onCreate on the next line.
				attachBaseContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
					@Override
					public AssetManager getAssets() {
						return assets;
					}
				});
			}
		};
		app.onCreate();
		return app;
	}

	@Test
	public void initBuildsChannelAndNeedsBothParts() throws Exception {
		// Expects sdk_version "1.2.3" to read as 123, and the channel "10.05" built from channel
		// and final_sub_channel, with sub_channel "02" unused here.
		LannoRiaApp app = app("app_id=7\nsdk_version=1.2.3\nchannel=10\nsub_channel=02\nfinal_sub_channel=05\n");
		app.init();
		assertEquals(7, app.getGameId());
		assertEquals(123, app.getSdkVersion());
		assertEquals("10.05", app.getChannel());
		assertEquals("10.05", app.getUpdateChannel());
		try {
			// Without sub channels, init must throw NullPointerException with this message.
			app("app_id=7\nsdk_version=1\nchannel=10\n").init();
			fail();
		} catch (NullPointerException e) {
			assertEquals("channel can't be null", e.getMessage());
		}
	}

	@Test
	public void configWithoutPaySupportOrCarrierLists() throws Exception {
		try {
			// sdk type 0 (no pay SDK) and no pay_support
			LannoRiaPlatform.getInstance().setContext(app("app_id=7\nsdk_type=0\nchannel=10\nsub_channel=02\n"));
			// setContext alone fills AppConfig here. With no final_sub_channel, the update channel
			// is built from sub_channel, giving "10.02".
			assertEquals("", AppConfig.paySupport);
			assertEquals("10.02", AppConfig.updateChannel);
			// an SDK config answer without carrier lists
			AppConfig.initSdkConfig(new JSONObject("{\"morePay\":1}"));
			// An SDK config answer with only "morePay" must still set isPayMore.
			assertTrue(AppConfig.isPayMore);
		} finally {
			// Puts the Robolectric application back as the platform context so later tests do not
			// see this throwaway app.
			LannoRiaPlatform.getInstance().setContext(RuntimeEnvironment.getApplication());
		}
	}
}
