/*
 * Starts GameActivity against a local server that serves a temporary folder, and runs it until the
 * guest login has finished. The first test checks the requests made along the way and the state
 * left behind. The second builds the lobby's group data by hand, switches to another game and
 * checks that GameActivity1 receives the groups, the game id and the same login. setUp clears the
 * launcher and user singletons, so each test begins with no login.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.lannoria.framework.control.GameLauncher;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.server.StandInServer;
import com.lannoria.slidingmenu.SlidingItem;
import com.lannoria.slidingmenu.SlidingLobby;
import com.lannoria.slidingmenu.SlidingXmlParser;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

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
		// Serves files from this test's temporary folder; tearDown stops it.
		server = StandInServer.start(folder.getRoot());
		// one launcher and one user per process: fresh ones for this test's application
		Field f = GameLauncher.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		// Setting the static instance to null keeps this test from reusing a launcher built for an
		// earlier test's application.
		f.set(null, null);
		ZenUserInfo.getInstance().clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until the server got a request on path and the user is logged in. */
	private void await(String path) throws InterruptedException {
		// Polls at most 1500 rounds of 10 ms, about 15 seconds. Both conditions are needed,
		// because the server records the request before the client handles the login answer. A
		// timeout is not asserted here; the caller's assertions report it.
		for (int i = 0; i < 1500 && (server.last(path) == null || ZenUserInfo.getInstance().getUserInfo() == null); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void startReachesPlatformInitAndGuestLogin() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		await("/user/mobileLogin");
		// The assets for game 1001 must exist as a file after start-up.
		assertTrue(PathManager.getInstance().getGameAssets(1001).isFile());
		assertEquals("1000.0001", server.last("/pay/common/getSdkConfig").params.get("channel"));
		// guest=1 marks the request as a guest login.
		assertEquals("1", server.last("/user/mobileLogin").params.get("guest"));
		assertNotNull(ZenUserInfo.getInstance().getUserInfo());
		assertEquals("101", AppConfig.gameVersion);
	}

	@Test
	public void switchKeepsGroupDataGameAndLogin() throws Exception {
		GameActivity first = Robolectric.buildActivity(GameActivity.class).setup().get();
		await("/user/mobileLogin");
		String login = ZenUserInfo.getInstance().getUserInfo().toString();

		SlidingItem item = new SlidingItem(0, "other game", "http://127.0.0.1/other.apk");
		item.setGameId(1002);
		// The parcel holds an int, two strings, a null string and the typed item list, in the
		// order the Entry parcel constructor reads them. setDataPosition(0) rewinds the parcel
		// before it is read.
		Parcel p = Parcel.obtain();
		p.writeInt(1);
		p.writeString("games");
		p.writeString("ic_default");
		p.writeString(null);
		p.writeTypedList(Collections.singletonList(item));
		p.setDataPosition(0);
		ArrayList<SlidingXmlParser.Entry> groups = new ArrayList<SlidingXmlParser.Entry>();
		groups.add(new SlidingXmlParser.Entry(p));
		// the other game's library where the lobby's install puts it
		File lib = PathManager.getInstance().getGameLib(1002, 0);
		// Puts the built library where game 1002's library is expected; REPLACE_EXISTING lets a
		// rerun overwrite it.
		Files.copy(new File("target/native/libgame.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);

		first.startGameActivity(groups, item);
		// Robolectric records started activities instead of launching them, so the intent can be
		// used to build the second activity by hand.
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(GameActivity1.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());

		// Clearing the user first shows that the second activity's login comes from the intent,
		// not from the old singleton state.
		ZenUserInfo.getInstance().clear();
		GameActivity1 second = Robolectric.buildActivity(GameActivity1.class, next).setup().get();
		assertEquals(1002, second.groupData.get(0).items.get(0).gameId);
		assertTrue(SlidingLobby.isLobbyEnable());
		assertEquals(1002, AppConfig.gameId);
		assertEquals(login, ZenUserInfo.getInstance().getUserInfo().toString());

		// Switching from GameActivity1 leads back to GameActivity, so a switch always goes to the
		// other of the two classes.
		second.startGameActivity(second.groupData, item);
		assertEquals(GameActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
