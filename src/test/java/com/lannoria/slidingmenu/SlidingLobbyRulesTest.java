/*
 * Robolectric tests of the game lobby: SlidingXmlParser turns a feed into Entry groups of
 * SlidingItem games, and SlidingLobby with its SlidingAdapter shows them, recommends games and
 * drives downloads. setUp gives the app phone permission and a SIM, records game 3003 as installed
 * in the lobby preferences, parses FEED and builds the lobby, so every test starts from the same
 * parsed entries. Tests then read the entries, click views, read the started service intents and
 * idle the main looper for posted work.
 */
package com.lannoria.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lannoria.banner.BannerDialog;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.request.lobby.RequestManager;
import com.lannoria.platform.ttgame.util.PreferencesGameUtils;
import com.lannoria.server.StandInServer;
import com.lannoria.slidingfragment.R;
import com.lannoria.slidingmenu.SlidingXmlParser.Entry;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingLobbyRulesTest {

    /** Installed: 3003. SIM province 12: 3003 (province 12) goes before 2002 (province 3). */
    private static final String FEED = "<feed shakeTim='12' lobbyEnable='1' mobileIMSIs='46001,46000'>"
            + "<entry id='5' label='Hot' iconName='group_center'>"
            + "<item action='0' gameId='2002' label='A' url='http://g/2002_1.zip' iconName='ic_default' province='3'"
            + " players='12x' tag='1' isRecommend='1' version='1' channel='c'/>"
            + "<item action='0' gameId='3003' label='B' url='http://g/3003_1.zip' iconName='ic_default' province='12'"
            + " players='1000' isRecommend='1'/>"
            + "<item action='0' gameId='1001' label='Self' url='http://g/1001_1.zip'/></entry>"
            + "<entry id='x' label='New'><item action='1' gameId='4004' label='D' url='http://g/4004_1.zip' iconName='ic_default'"
            + " package='x.y' isRecommend='1'/></entry></feed>";

    private Activity activity;
    private SlidingLobby lobby;
    /**
     * Parsed from FEED in setUp; one test parses another feed into it.
     */
    private List<Entry> entries;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LannoRiaApp app = (LannoRiaApp) activity.getApplication();
        // READ_PHONE_STATE is granted and a subscriber id is set, because the parser's province
        // ordering depends on the subscriber id, as the tests below show.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimSerialNumber("8986000012345678");
        LannoRiaPlatform.getInstance().setContext(activity);
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        PathManager.getInstance().init(activity);
        // ImageLoader is a singleton, so it is initialised per test and destroyed in tearDown so
        // that the next test's init takes effect.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // Game 3003 is recorded as installed before parsing, since the parsed my-game group is
        // built to include it.
        PreferencesGameUtils.getInstance(SlidingLobby.PREFERENCE_NAME).saveString(SlidingLobby.GAME_LIST, "3003,");
        entries = new SlidingXmlParser().parse(new ByteArrayInputStream(FEED.getBytes("UTF-8")));
        lobby = new SlidingLobby(activity);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void parserPutsMyGamesFirstAndProvinceFirstReadsBadNumbersAs0AndParcelsRoundTrip() {
        // Parsing also sets feed-wide values on SlidingLobby: shakeTim and lobbyEnable.
        assertEquals(12, SlidingLobby.shakeTim);
        assertTrue(SlidingLobby.isLobbyEnable());
        // Three entries: the my-game group added first with id 0, Hot with id 5, and New, whose id
        // x is not a number and reads as 0.
        assertEquals("[0, 5, 0]", ids(entries));
        assertEquals(activity.getString(R.string.my_game), entries.get(0).label);
        // My games hold 1001 and the installed 3003, and 3003 is marked STATUS_KEEP.
        assertEquals("[1001, 3003]", gameIds(entries.get(0).items));
        assertEquals(SlidingItem.STATUS_KEEP, entries.get(0).items.get(1).status);
        // Hot loses 1001 and puts 3003, of the SIM's province 12, ahead of 2002, of province 3.
        assertEquals("[3003, 2002]", gameIds(entries.get(1).items));
        SlidingItem a = entries.get(1).items.get(1);
        // players 12x is not a number and reads as 0; tag 1 is TAG_HOT.
        assertEquals(0, a.players);
        assertEquals(SlidingItem.TAG_HOT, a.tag);
        // players 1000 is read back somewhere from 800 to 1199, not exactly.
        assertTrue(entries.get(1).items.get(0).players >= 800 && entries.get(1).items.get(0).players < 1200);
        assertEquals("x.y", entries.get(2).items.get(0).packageName);

        // Round trip: written with writeTypedList, rewound to position 0 for reading, and compared
        // field by field through describe.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(entries);
        parcel.setDataPosition(0);
        assertEquals(describe(entries), describe(parcel.createTypedArrayList(Entry.CREATOR)));
    }

    @Test
    public void unknownProvinceKeepsTheServersOrder() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460031234567890"); // not a mobile IMSI of the feed: province unknown
        String feed = "<feed shakeTim='12' lobbyEnable='1' mobileIMSIs='46000'><entry id='5' label='Hot'>"
                + "<item action='0' gameId='2002' url='u'/><item action='0' gameId='5005' url='u'/></entry></feed>";
        entries = new SlidingXmlParser().parse(new ByteArrayInputStream(feed.getBytes("UTF-8")));
        // Index 1 is the feed's first entry, because the my-game group comes first.
        assertEquals("[2002, 5005]", gameIds(entries.get(1).items));
    }

    @Test
    public void recommendSkipsInstalledGamesAndDownloadsThePickedOne() throws Exception {
        // The lobby gets the parsed entries, and the active network is a connected Wi-Fi one
        // before recommending.
        lobby.setSlidingMenu(entries);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StandInServer server = StandInServer.start(null);
        try {
            assertTrue(lobby.showRecommend());
            BannerDialog dialog = (BannerDialog) ShadowDialog.getLatestDialog();
            ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
            // Two pages for the recommended games not yet installed, 2002 and 4004; 3003 is
            // installed and skipped.
            assertEquals(2, pager.getAdapter().getCount());
            // rightBtn moves to the next page, the idle runs the move, and clicking its picture
            // starts the download of 4004.
            dialog.findViewById(R.id.rightBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pager.findViewById(R.id.paper).performClick();

            Intent download = shadowOf(activity.getApplication()).getNextStartedService();
            assertEquals("http://g/4004_1.zip", download.getStringExtra("url"));
            // The picked item is marked STATUS_DOWNLOAD_GOON.
            assertEquals(SlidingItem.STATUS_DOWNLOAD_GOON, entries.get(2).items.get(0).status);
            // The hallCreate request is polled without idling for up to about 5 seconds, and it
            // must name the game in extra.
            for (int i = 0; i < 500 && server.last("/ad/mobile/ad/hallCreate") == null; i++) {
                Thread.sleep(10);
            }
            assertEquals("4004", server.last("/ad/mobile/ad/hallCreate").params.get("extra"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void lobbyRequestRefusedByTheServerTellsItsListener() throws Exception {
        StandInServer server = StandInServer.start(null);
        try {
            final RequestManager.RequestError[] error = new RequestManager.RequestError[1];
            RequestManager.getInstance().setContext(activity);
            // a path that this server does not serve: 404
            RequestManager.getInstance().addJsonHttpGet("http://127.0.0.1:" + StandInServer.PORT + "/hall/none", new RequestManager.RequestListener() {
                public void onError(RequestManager.RequestError code, String msg) {
                    error[0] = code;
                }

                public void onFinished(JSONObject json) {
                }
            });
            // Polls for about 5 seconds, idling the main looper so the listener's call can run;
            // any RequestError passes.
            for (int i = 0; i < 500 && error[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(error[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void gameButtonDownloadsPausesAndGoesOn() {
        lobby.setSlidingMenu(entries);
        // Group 1 is Hot, so child 1 is game 2002 after the province ordering.
        SlidingAdapter adapter = lobby.getmAdapter();
        ExpandableListView list = (ExpandableListView) lobby.findViewById(R.id.lv_sliding_menu);
        SlidingItem a = (SlidingItem) adapter.getChild(1, 1);
        // A row built with no view to reuse; later calls pass it back in as convertView.
        View row = adapter.getChildView(1, 1, false, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.progress_download).getVisibility());
        String types = "";
        // Each click starts the download service with a type extra; after each click the type and
        // the item's status are recorded.
        for (int i = 0; i < 3; i++) {
            adapter.getChildView(1, 1, false, row, list).findViewById(R.id.iv_control).performClick();
            types += shadowOf(activity.getApplication()).getNextStartedService().getIntExtra("type", -1) + "/" + a.status + " ";
        }
        // download (6) → downloading, pause (3) → paused, go on (5) → downloading
        assertEquals("6/2 3/3 5/2 ", types);
        // Rebuilt after the clicks, the same row shows its progress bar.
        adapter.getChildView(1, 1, false, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_download).getVisibility());

        // The service's own pause broadcast shows on the button too.
        activity.sendBroadcast(new Intent(activity.getPackageName()).putExtra("type", 9).putExtra("url", a.url));
        // The broadcast, with type 9 and the item's url, is delivered on this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SlidingItem.STATUS_DOWNLOAD_PAUSE, a.status);

        // Paused, it shows its own progress in a row that showed another game's download.
        SlidingItem b = (SlidingItem) adapter.getChild(1, 0);
        // a, paused at 40, and b, game 3003 downloading at 90, are drawn into the same row in
        // turn; a's row must show 40, not the 90 left by b.
        adapter.setProgress(a.url, 40);
        adapter.setStatus(b.url, SlidingItem.STATUS_DOWNLOAD_GOON);
        adapter.setProgress(b.url, 90);
        adapter.getChildView(1, 0, false, row, list);
        adapter.getChildView(1, 1, false, row, list);
        assertEquals(40, ((ProgressBar) row.findViewById(R.id.progress_download)).getProgress());

        // A group named without a bundled icon shows the default one.
        View group = adapter.getGroupView(2, false, null, list);
        // Group 2 is New, whose feed entry gives no iconName, yet a drawable must be set.
        assertNotNull(((ImageView) group.findViewById(R.id.iv_icon)).getDrawable());
    }

    @Test
    public void installedGameIsSavedBesideALongerIdHoldingItsDigits() {
        lobby.setSlidingMenu(entries);
        PreferencesGameUtils prefs = PreferencesGameUtils.getInstance(SlidingLobby.PREFERENCE_NAME);
        // 12002 is in the list and its text holds 2002, yet installing 2002 must still append it.
        prefs.saveString(SlidingLobby.GAME_LIST, "3003,12002,");
        // An install with no error for 2002's url.
        lobby.onDeltaInstalled(null, "http://g/2002_1.zip");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3003,12002,2002,", prefs.getString(SlidingLobby.GAME_LIST, ""));
    }

    @Test
    public void taskButtonsOfALobbyWithoutDataOpenNothing() {
        // setSlidingMenu(null) leaves the lobby without any data.
        lobby.setSlidingMenu(null);
        lobby.findViewById(R.id.bt_lingdou).performClick();
        lobby.findViewById(R.id.bt_renwu).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * ids and gameIds render the ids in list order as strings such as [0, 5, 0] for the order
     * asserts.
     */
    private static String ids(List<Entry> entries) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Entry e : entries) {
            ids.add(e.id);
        }
        return ids.toString();
    }

    private static String gameIds(List<SlidingItem> items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (SlidingItem item : items) {
            ids.add(item.gameId);
        }
        return ids.toString();
    }

    /**
     * Joins every listed field of each entry and its items, with items in braces and each ended by
     * a semicolon, so two lists describe alike only when all those fields match.
     */
    private static String describe(List<Entry> entries) {
        StringBuilder s = new StringBuilder();
        for (Entry e : entries) {
            s.append(e.id).append(e.label).append(e.iconName).append(e.iconUrl).append('{');
            for (SlidingItem i : e.items) {
                s.append(i.type).append(i.label).append(i.url).append(i.tag).append(i.iconName).append(i.iconUrl)
                        .append(i.logoName).append(i.logoUrl).append(i.tips).append(i.gameId).append(i.downloadPoint)
                        .append(i.status).append(i.players).append(i.isRecommend).append(i.version).append(i.channel)
                        .append(i.province).append(i.packageName).append(';');
            }
            s.append('}');
        }
        return s.toString();
    }
}
