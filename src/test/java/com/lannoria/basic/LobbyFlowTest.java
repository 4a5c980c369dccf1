/*
 * Builds a GameActivity without running onCreate and wires up only its lobby parts by hand,
 * against a local server that serves game zips from a temporary folder. The tests then drive the
 * lobby through fetching its XML, downloading and installing games, and the daily-coin and task
 * dialogs. Robolectric does not run started services, so each download works by passing the intent
 * the lobby started to a DownloadService the test sets up. waitFor runs the main looper until a
 * condition holds. tearDown resets the image loader and the task dialog's static receiver, so the
 * next test can set them up again.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.download.services.DownloadService;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.ThirdPartySdk;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.server.StandInServer;
import com.lannoria.slidingfragment.R;
import com.lannoria.slidingmenu.SlidingAdapter;
import com.lannoria.slidingmenu.LoadTask;
import com.lannoria.slidingmenu.SlidingItem;
import com.lannoria.slidingmenu.SlidingLobby;
import com.lannoria.slidingmenu.SlidingXmlParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.simonvt.menudrawer.MenuDrawer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The lobby as GameActivity joins it. GameActivity's own start-up (game resources, engine) is not
 * run here: the test does its lobby steps (platform, paths, drawer, side button) and then uses its
 * DownloadXmlTask and its switchGameActivity through the lobby's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyFlowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // The server serves this folder, so a game zip placed here becomes downloadable.
        File files = tmp.newFolder("files");
        // A zip call with a null file returns its bytes, which lets assets.zip be nested inside
        // 2002_3.zip. The file name and comment match the game id 2002, the getGameLib argument 3
        // and the label Second Game that are asserted later.
        zip(new File(files, "2002_3.zip"), "Second Game", "assets.zip", zip(null, null, "assets/Config.txt", "game#3".getBytes()),
                System.mapLibraryName("game"), new byte[] { 1, 2, 3 });
        server = StandInServer.start(files);

        // get() without create() leaves onCreate unrun, so the fields it would otherwise set are
        // assigned below.
        game = Robolectric.buildActivity(GameActivity.class).get();
        // The platform's start-up reads phone state, which needs this permission.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.context = game;
        game.lobbyDialogHandler = new Handler();
        game.platform = LannoRiaPlatform.getInstance();
        game.platform.setContext(game);
        LannoRiaApp app = (LannoRiaApp) game.getApplication();
        app.init();
        // The application is initialised before it is handed to the platform.
        game.platform.setApp(app);
        PathManager.getInstance().init(game);
        UILApplication.getInstance().initImageLoader(game);
        Field drawer = Cocos2dxActivity.class.getDeclaredField("mMenuDrawer");
        drawer.setAccessible(true);
        // mMenuDrawer is private in Cocos2dxActivity, so reflection stores the attached drawer
        // there; the lobby becomes the drawer's menu view below.
        drawer.set(game, MenuDrawer.attach(game));
        game.lobby = new SlidingLobby(game);
        game.lobby.setLobbyCallBack(game);
        MenuDrawer menuDrawer = (MenuDrawer) drawer.get(game);
        menuDrawer.setMenuView(game.lobby);
        game.lobby.insertSideBarButton(game.init(), menuDrawer);
        // System.nanoTime gives each test its own userId. The claim checks compare the userId the
        // server recorded against this one.
        ZenUserInfo.getInstance().setUserInfo(new JSONObject().put("userId", "u" + System.nanoTime()));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ImageLoader.getInstance().destroy();
        // the task dialog's receiver is static, registered with this test's application
        Field receiver = LoadTask.class.getDeclaredField("downloadReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    @Test
    public void lobbyXmlIsFetchedAndAGameIsDownloadedInstalledAndStartedInGameActivity1() throws Exception {
        // The SDK config names the lobby; the lobby flag of build_game.properties is on.
        ThirdPartySdk.getInstance().requestInitServer(game, new ZenCallback() {
            public void onFinished(int code, String result) {
            }
        });
        // requestInitServer answers asynchronously; the poll continues until the SDK config has
        // switched the lobby on.
        waitFor(() -> AppConfig.lobbyEnable);
        assertTrue(game.getLobbyEnableConfig());
        // DownloadXmlTask is an inner class of GameActivity, hence game.new; the query adds the
        // current time to the lobby URL.
        game.new DownloadXmlTask().execute(AppConfig.lobbyXmlUrl + "?" + System.currentTimeMillis());
        // The adapter stays null until the parsed XML has reached the lobby.
        waitFor(() -> game.lobby.getmAdapter() != null);

        SlidingAdapter adapter = game.lobby.getmAdapter();
        // Group 0 holds the player's own games, starting with the current game (AppConfig.appId).
        // Group 1 is the lobby group from the server, and its first item is game 2002.
        assertEquals(game.getString(R.string.my_game), ((SlidingXmlParser.Entry) adapter.getGroup(0)).label);
        assertEquals(AppConfig.appId, ((SlidingItem) adapter.getChild(0, 0)).gameId);
        assertEquals(StandInServer.LOBBY_GROUP, ((SlidingXmlParser.Entry) adapter.getGroup(1)).label);
        SlidingItem item = (SlidingItem) adapter.getChild(1, 0);
        assertEquals(2002, item.gameId);
        assertEquals("Second Game", item.label);
        assertEquals(View.VISIBLE, game.lobby.getSideBtn().getVisibility());

        // The game's button starts the download service; the test runs its intent through it.
        ExpandableListView list = (ExpandableListView) game.lobby.findViewById(R.id.lv_sliding_menu);
        // getChildView builds the row outside the list; clicking its control button only starts
        // the download service and passes the item's url.
        adapter.getChildView(1, 0, false, null, list).findViewById(R.id.iv_control).performClick();
        Intent started = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(item.url, started.getStringExtra("url"));
        // The started intent is handed straight to onStartCommand, which stands in for the system
        // starting the service.
        Robolectric.setupService(DownloadService.class).onStartCommand(started, 0, 1);
        // STATUS_KEEP comes after download and install. By then the item has moved into group 0,
        // and the library file for 2002 with argument 3 exists.
        waitFor(() -> item.getStatus() == SlidingItem.STATUS_KEEP);
        assertTrue(((SlidingXmlParser.Entry) adapter.getGroup(0)).items.contains(item));
        assertTrue(PathManager.getInstance().getGameLib(2002, 3).exists());

        // "Installed": its dialog's button starts the game in the other activity class.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The switch puts the game, the group list and the login into extras of the intent for
        // GameActivity1.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals(2002, ((SlidingItem) next.getParcelableExtra(GameActivity.GAME_INFO)).gameId);
        ArrayList<SlidingXmlParser.Entry> groups = next.getParcelableArrayListExtra(GameActivity.GROUP_DATA);
        // Group 0 now holds two games: the current one and 2002.
        assertEquals(2, groups.get(0).items.size());
        // The login passed on carries the current user's userId.
        assertEquals(ZenUserInfo.getInstance().userId,
                new JSONObject(next.getStringExtra(GameActivity.LOGIN_INFO)).getString("userId"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void dailyCoinDialogListsMyGamesAndClaimsOne() throws Exception {
        // The menu is set from a feed with no child entries; the dialog rows checked below come
        // from the server's hall answers.
        game.lobby.setSlidingMenu(new SlidingXmlParser().parse(
                new java.io.ByteArrayInputStream("<feed shakeTim='10' lobbyEnable='1'></feed>".getBytes())));
        game.lobby.findViewById(R.id.bt_lingdou).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView rows = (ListView) dialog.findViewById(R.id.beantasklistview);
        // The row adapter is set only after the dialog's request has been answered.
        waitFor(() -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(0, null, rows);
        // The row shows the coin count the server returns, HALL_COINS.
        assertEquals(String.valueOf(StandInServer.HALL_COINS), ((TextView) row.findViewById(R.id.beanmunt)).getText());

        row.findViewById(R.id.dowmbutton).performClick();
        final TextView claim = (TextView) row.findViewById(R.id.lingqu);
        // The claim label changes to the text checked here only after the reward request has been
        // handled.
        waitFor(() -> "已领取".contentEquals(claim.getText()));
        StandInServer.Request reward = server.last("/hall/mobile/hall/getRewardByuserIdGameId");
        // The reward request names the current game and the current user.
        assertEquals(String.valueOf(AppConfig.appId), reward.params.get("gameId"));
        assertEquals(ZenUserInfo.getInstance().userId, reward.params.get("userId"));
        assertNotNull(server.last("/hall/mobile/hall/getHallDailyCoins"));

        // Opened again, the claimed row's button takes no second claim.
        game.lobby.findViewById(R.id.bt_lingdou).performClick();
        final ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.beantasklistview);
        waitFor(() -> again.getAdapter() != null);
        // When the dialog is opened again and the row is rebuilt from the server's data, the
        // claimed row's button is no longer clickable.
        assertFalse(again.getAdapter().getView(0, null, again).findViewById(R.id.dowmbutton).isClickable());
    }

    @Test
    public void taskDialogListsAtTheDefaultCoinsAndClaimsAGameStartedPausedAndGoneOnOnce() throws Exception {
        // Replaces the coin-value route for this test only. The finally block restores the normal
        // answer, so other tests still see HALL_COINS.
        StandInServer.route("/hall/mobile/hall/getGameCoinsValue", p -> "{\"ret\":0}"); // no coin value
        try {
            game.lobby.setSlidingMenu(new SlidingXmlParser().parse("http://127.0.0.1:" + StandInServer.PORT + "/hall/lobby.xml"));
            game.lobby.findViewById(R.id.bt_renwu).performClick();
            final ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.loadtasklistview);
            waitFor(() -> rows.getAdapter() != null);
            View row = rows.getAdapter().getView(0, null, rows);
            // With no coin value in the answer, the row shows the default of 2000.
            assertEquals("2000", ((TextView) row.findViewById(R.id.load_beanmunt)).getText().toString());
            Intent started = null;
            for (int i = 0; i < 3; i++) { // start, pause, go on
                row.findViewById(R.id.load_dowmbutton).performClick();
                // Only the intent from the last click is kept, so the service runs the one from
                // the go-on click.
                started = shadowOf(game.getApplication()).getNextStartedService();
            }
            Robolectric.setupService(DownloadService.class).onStartCommand(started, 0, 1);
            // The row disappears from the task list once the game is installed.
            waitFor(() -> rows.getAdapter().getCount() == 0);
            // Another 50 rounds of 10 ms give any further claim time to be sent before the
            // requests are counted.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int claims = 0;
            // The list is copied before iterating, so requests the server records meanwhile do not
            // disturb the loop.
            for (StandInServer.Request r : new ArrayList<StandInServer.Request>(server.requests)) {
                claims += r.path.equals("/hall/mobile/hall/getRewardByuserIdGameId") ? 1 : 0;
            }
            // Exactly one claim is made despite three clicks, and its coins equal the 2000 shown
            // in the row.
            assertEquals(1, claims);
            assertEquals("2000", server.last("/hall/mobile/hall/getRewardByuserIdGameId").params.get("coins"));
        } finally {
            StandInServer.route("/hall/mobile/hall/getGameCoinsValue", p -> StandInServer.ok(String.valueOf(StandInServer.HALL_COINS)));
        }
    }

    @Test
    public void aTaskDialogDownloadFinishedWhileTheLobbyListensIsInstalledOnce() throws Exception {
        // A second zip, for game 2001 with argument 1; unlike 2002_3.zip, it holds no library
        // entry.
        zip(new File(tmp.getRoot(), "files/2001_1.zip"), "First Game", "assets.zip", zip(null, null, "assets/Config.txt", "game#1".getBytes()));
        game.lobby.setSlidingMenu(new SlidingXmlParser().parse("http://127.0.0.1:" + StandInServer.PORT + "/hall/lobby.xml"));
        SlidingAdapter adapter = game.lobby.getmAdapter();
        final SlidingItem first = (SlidingItem) adapter.getChild(1, 0), second = (SlidingItem) adapter.getChild(1, 1);
        // the lobby downloads the first game, and listens to the download service from then on
        adapter.getChildView(1, 0, false, null, (ExpandableListView) game.lobby.findViewById(R.id.lv_sliding_menu))
                .findViewById(R.id.iv_control).performClick();
        // The service runs the intent the lobby's click started; from then on the lobby listens to
        // the download service.
        Robolectric.setupService(DownloadService.class).onStartCommand(shadowOf(game.getApplication()).getNextStartedService(), 0, 1);
        waitFor(() -> first.getStatus() == SlidingItem.STATUS_KEEP);
        // the task dialog downloads the second
        game.lobby.findViewById(R.id.bt_renwu).performClick();
        final ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.loadtasklistview);
        waitFor(() -> rows.getAdapter() != null);
        // The task dialog's first row starts the second download, which the lobby hears about as
        // well.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.load_dowmbutton).performClick();
        Robolectric.setupService(DownloadService.class).onStartCommand(shadowOf(game.getApplication()).getNextStartedService(), 0, 1);
        waitFor(() -> second.getStatus() == SlidingItem.STATUS_KEEP);
        // Lets both the lobby and the task dialog handle the finished download before the count
        // below.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second game appears in group 0 only once, even though both the lobby and the task
        // dialog hear of its download.
        assertEquals(1, Collections.frequency(((SlidingXmlParser.Entry) adapter.getGroup(0)).items, second));
    }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds, running the main looper's due work each
     * round. The final check asserts, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** A zip of name/bytes pairs, written to the file (with the comment) or returned. */
    private static byte[] zip(File file, String comment, Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory and the comment, so the bytes
        // are taken only after the try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.setComment(comment);
            // The entries alternate name and bytes; an odd count fails with
            // ArrayIndexOutOfBoundsException on entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
            }
        }
        // With a null file, only the bytes are returned; that is how the nested assets.zip is
        // built.
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes.toByteArray());
            }
        }
        return bytes.toByteArray();
    }
}
