package com.lannoria.framework.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {

	private PathManager pm;
	private LannoRiaApp app;
	private boolean failed;

	@Before
	public void setUp() throws Exception {
		app = (LannoRiaApp) RuntimeEnvironment.getApplication();
		// Points nativeLibraryDir at the build's library, as in StartGame.
		app.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
		app.init();
		app.setGameId(app.getAppId());
		LannoRiaPlatform.getInstance().setContext(app);
		LannoRiaPlatform.getInstance().setApp(app);
		// one launcher per process: a fresh one for this test's application
		Field f = GameLauncher.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		pm = PathManager.getInstance();
		pm.init(app);
	}

	/** Runs checkGameRes to its end and returns {version, lib, external version} it chose. */
	private String[] check() throws Exception {
		// An array so the callback can set it. onError also sets failed.
		final boolean[] done = new boolean[1];
		GameLauncher.getInstance().checkGameRes(new GameLauncher.CheckResCallback() {
			public void onFinish() {
				done[0] = true;
			}

			public void onError() {
				failed = done[0] = true;
			}
		});
		// Gives the check up to 5 s of looper passes to call back.
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		int external = GameLauncher.getInstance().getExternalVersion(app.getAppId());
		return new String[] { AppConfig.gameVersion, pm.getLibSoPath(), String.valueOf(external) };
	}

	private void writeExternalAssets(String config) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pm.getGameAssets(app.getAppId())));
		zip.putNextEntry(new ZipEntry("assets/Config.txt"));
		zip.write(config.getBytes("UTF-8"));
		zip.close();
	}

	@Test
	public void versionChoice() throws Exception {
		// 101 is the APK's own version. In Config.txt "1001#1.0.2", the version 1.0.2 reads as
		// 102.
		String defaultLib = pm.getDefaultLib().getAbsolutePath();
		// no external assets: the APK's assets.zip is copied out, the APK's library and version
		assertEquals("[101, " + defaultLib + ", 101]", java.util.Arrays.toString(check()));

		// newer external assets without their library (nor a patch): the APK's assets come back
		writeExternalAssets("1001#1.0.2");
		assertEquals("[101, " + defaultLib + ", 101]", java.util.Arrays.toString(check()));

		// newer external assets with their library: both are used
		writeExternalAssets("1001#1.0.2");
		File lib = pm.getGameLib(app.getAppId(), 102);
		// An empty file at getGameLib's path is enough for the library to count as present.
		lib.createNewFile();
		assertEquals("[102, " + lib.getAbsolutePath() + ", 102]", java.util.Arrays.toString(check()));
	}

	@Test
	public void aFailedCopyOfTheAssetsIsReported() throws Exception {
		// a folder stands where the APK's assets.zip is to be copied
		pm.getGameAssets(app.getAppId()).mkdirs();
		check();
		assertTrue(failed);
	}
}
