package com.lannoria.download.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    /**
     * Passed to the service as "actionkey". The receiver from setUp filters on it, so broadcasts
     * holds only this service's messages.
     */
    private static final String ACTION = "com.lannoria.ttasj.p365you";
    /**
     * Files written into the folder given to StandInServer.start are served under this route.
     */
    private static final String FILES = "http://127.0.0.1:" + StandInServer.PORT + "/files/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Copy-on-write, because the receiver adds to the list while the test thread iterates over it
     * in typesUntil and in the assertions.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();
    /**
     * Big enough that the download reports several progress steps. Seed 7 in setUp gives the same
     * bytes on every run.
     */
    private final byte[] data = new byte[200000];
    private Application app;
    private StandInServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(ACTION));
        File files = tmp.newFolder("files");
        new Random(7).nextBytes(data);
        Files.write(new File(files, "game.apk").toPath(), data);
        dir = tmp.newFolder("download");
        // The server starts after game.apk is written, so the file is there for the first request.
        server = StandInServer.start(files);
    }

    @After
    public void tearDown() {
        // Stopping releases the fixed PORT for the next test's server.
        server.stop();
    }

    /** Starts the service as the app does and runs the recorded intent through it, as the host would. */
    private void start(String url) {
        Intent intent = new Intent("com.lannoria.download.IDownloadService");
        intent.putExtra("type", 6);
        intent.putExtra("url", url);
        intent.putExtra("pathkey", dir.getPath() + File.separator);
        intent.putExtra("actionkey", ACTION);
        app.startService(intent);
        // Under Robolectric, startService only records the intent. The intent is taken back here
        // and must resolve through the manifest to DownloadService before onStartCommand is called
        // by hand with flags 0 and startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.setupService(DownloadService.class).onStartCommand(started, 0, 1);
    }

    /**
     * Rebuilt from scratch each round, so the result is a snapshot of all broadcasts in arrival
     * order. After 1000 rounds of 10 ms (about 10 s) it returns whatever arrived, so a missing
     * type shows up as an assertion failure rather than a hang.
     */
    private List<Integer> typesUntil(int last) throws InterruptedException {
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < 1000 && !types.contains(last); i++) {
            Thread.sleep(10);
            // Delivers broadcasts that the service's worker queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            types.clear();
            for (Intent b : broadcasts) {
                types.add(b.getIntExtra("type", -1));
            }
        }
        return types;
    }

    @Test
    public void downloadsIntoPathkeyWithStartedProgressAndDoneBroadcasts() throws Exception {
        // The "?v=2" query must come back unchanged in every broadcast's url extra, while the
        // saved file is named plainly game.apk.
        start(FILES + "game.apk?v=2");
        List<Integer> types = typesUntil(1);
        assertEquals(Integer.valueOf(6), types.get(0));
        assertEquals(Integer.valueOf(1), types.get(types.size() - 1));
        // Type-0 broadcasts must carry strictly rising progress that ends at exactly 100, with a
        // detail text containing "K/".
        long last = -1;
        for (Intent b : broadcasts) {
            assertEquals(FILES + "game.apk?v=2", b.getStringExtra("url"));
            if (b.getIntExtra("type", -1) == 0) {
                assertTrue(b.getLongExtra("process_progress", -1) > last);
                last = b.getLongExtra("process_progress", -1);
                assertTrue(b.getStringExtra("process_detail").contains("K/"));
            }
        }
        assertEquals(100, last);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        // The finished file is the folder's only entry, so no ".tmp" part is left beside it.
        assertEquals(1, dir.list().length);
    }

    @Test
    public void missingFileBroadcastsStartedThenPausedAndLeavesNothing() throws Exception {
        // none.apk is not in the server's folder, so the request fails.
        start(FILES + "none.apk");
        List<Integer> types = typesUntil(9);
        assertEquals("[6, 9]", types.toString());
        // A failed download leaves no file at all in the target folder, not even a partial one.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void taskPausesAndGoesOn() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<String>();
        // The task gets the folder path without a trailing separator, unlike the service's
        // pathkey.
        final DownloadTask task = new DownloadTask(FILES + "game.apk", dir.getPath(), new DownloadTaskListener() {
            public void preDownload(DownloadTask t) {
                events.add("pre");
            }

            public void errorDownload(DownloadTask t, Throwable error) {
                events.add("error");
            }

            public void updateProcess(DownloadTask t) {
                // Only the first progress callback pauses. Progress after the restart adds no
                // event.
                if (!events.contains("pause")) {
                    events.add("pause");
                    t.pause();
                }
            }

            public void finishDownload(DownloadTask t) {
                events.add("finish");
            }
        });
        task.start();
        // Waits until the pause has been recorded and the task's thread has stopped, for up to
        // about 10 s.
        for (int i = 0; i < 1000 && (!events.contains("pause") || task.isRunning()); i++) {
            Thread.sleep(10);
        }
        assertFalse(task.isRunning());
        assertFalse(new File(dir, "game.apk").exists());
        // Bytes received so far stay in "game.apk.tmp", which must be non-empty and shorter than
        // the full data.
        long part = new File(dir, "game.apk.tmp").length();
        assertTrue(part > 0 && part < data.length);

        // Restarts the same task object, which must go on from the partial file.
        task.start();
        for (int i = 0; i < 1000 && task.isRunning(); i++) {
            Thread.sleep(10);
        }
        // "pre" is expected once per start, "pause" once, and no "error".
        assertEquals("[pre, pause, pre, finish]", events.toString());
        // The resumed part and the rest must join into exactly the served bytes.
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }
}
