package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as an installer would: the game library where the build put it
		app.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
		server = StandInServer.start(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void await(String path) throws InterruptedException {
		for (int i = 0; i < 1500 && server.last(path) == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void startReachesPlatformInitAndGuestLogin() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		await("/pay/common/getSdkConfig");
		await("/user/mobileLogin");
		for (int i = 0; i < 500 && ZenUserInfo.getInstance().getUserInfo() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(PathManager.getInstance().getGameAssets(1001).isFile());
		assertEquals("1000.0001", server.last("/pay/common/getSdkConfig").params.get("channel"));
		assertEquals("1", server.last("/user/mobileLogin").params.get("guest"));
		assertNotNull(ZenUserInfo.getInstance().getUserInfo());
		assertEquals("101", AppConfig.gameVersion);
	}
}
