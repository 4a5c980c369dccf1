package com.lannoria.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The program's start with Robolectric as the host (README: "Run"): the stand-in server runs, the
 * application's nativeLibraryDir is where the build put the game library (as an installer sets
 * it), and the manifest's launcher activity is launched, resumed, then paused, stopped and
 * destroyed. The app's log, the server's requests and the game's own output are printed.
 * Not a test (surefire picks it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void run() throws Exception {
		// Sends the app's Log output to the console, so the run prints everything the app logs.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// This is set before the launcher activity is built, so loading from nativeLibraryDir
		// finds the library the build placed in target/native.
		app.getApplicationInfo().nativeLibraryDir = new File("target/native").getAbsolutePath();
		File files = new File("target/server-files");
		files.mkdirs();
		StandInServer server = StandInServer.start(files);
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher =
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("start: " + launcher.getName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
			// Waits up to 3000 × 10 ms = 30 s for ZenUserInfo to get user info. Each pass runs the
			// main looper so posted work happens. It stops early once the info is non-null.
			for (int i = 0; i < 3000 && ZenUserInfo.getInstance().getUserInfo() == null; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			// Half a second more, then one more looper pass, lets late work finish before the
			// activity is torn down.
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			controller.pause().stop().destroy();
			for (StandInServer.Request r : server.requests) {
				System.out.println("server got: " + r.path + " " + r.params);
			}
			System.out.println("login info: " + ZenUserInfo.getInstance().getUserInfo());
		} finally {
			// This is in finally so the server stops even when launching throws.
			server.stop();
		}
	}
}
