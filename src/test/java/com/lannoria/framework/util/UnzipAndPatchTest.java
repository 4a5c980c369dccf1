/*
 * Checks UnzipUtils.unZip and PatchUtils.deltaPatch. unZip returns null on success and a non-null
 * error for a missing archive. The patch test builds a real bsdiff patch with jbsdiff from "old
 * bytes" to "new bytes" and points both the library and assets paths at one old file. It then
 * writes download zips into PathManager's download folder and expects deltaPatch to return true
 * only when every patch entry in the zip applies.
 */
package com.lannoria.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application for the unzip test. The patch test overrides this with LannoRiaApp, which it
 * initialises before PathManager is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnzipAndPatchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unZipWritesEntriesIntoFolderAndReportsErrors() throws Exception {
        File zip = tmp.newFile("res.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("assets/Config.txt"));
        out.write("version=3".getBytes(StandardCharsets.UTF_8));
        out.close();
        // dest does not exist yet; unZip creates it and the entry's "assets" subfolder.
        File dest = new File(tmp.getRoot(), "game");

        assertNull(UnzipUtils.unZip(zip, dest.getPath()));
        assertEquals("version=3", new String(Files.readAllBytes(new File(dest, "assets/Config.txt").toPath()), StandardCharsets.UTF_8));

        // Uses the String-path overload. A missing archive gives a non-null error result instead
        // of a thrown exception.
        assertNotNull(UnzipUtils.unZip(new File(tmp.getRoot(), "missing.zip").getPath(), dest.getPath()));
    }

    /** A download zip in the download folder holding the given patch files. */
    private static void download(String name, String[] entries, byte[][] contents) throws Exception {
        // deltaPatch looks the zip up by name in this folder. The parent is created because a
        // fresh app may not have the download folder yet.
        File zip = PathManager.getInstance().getDownloadFile(name);
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < entries.length; i++) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(contents[i]);
        }
        out.close();
    }

    @Test
    @Config(application = LannoRiaApp.class)
    public void deltaPatchTellsWhetherItsPatchesApplied() throws Exception {
        LannoRiaApp app = (LannoRiaApp) RuntimeEnvironment.getApplication();
        app.init();
        LannoRiaPlatform.getInstance().setApp(app);
        PathManager pm = PathManager.getInstance();
        pm.init(app);
        File old = tmp.newFile("old");
        Files.write(old.toPath(), "old bytes".getBytes(StandardCharsets.UTF_8));
        // Library and assets both start from the same old file, so one patch fits both entries.
        pm.setLibSoPath(old.getPath());
        pm.setAssetsPath(old.getPath());
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff("old bytes".getBytes(StandardCharsets.UTF_8), "new bytes".getBytes(StandardCharsets.UTF_8), patch);

        download("ok.zip", new String[] { "lib.patch", "assets.patch" }, new byte[][] { patch.toByteArray(), patch.toByteArray() });
        // On success the patched assets are written to the update file for the game id and version
        // 102.
        assertTrue(PatchUtils.deltaPatch(102, "ok.zip"));
        assertEquals("new bytes", new String(Files.readAllBytes(pm.getAssetsUpdate(app.getGameId(), 102).toPath()), StandardCharsets.UTF_8));
        // The library patch is good but the assets entry is not a patch, so the whole call must
        // report false.
        download("bad.zip", new String[] { "lib.patch", "assets.patch" }, new byte[][] { patch.toByteArray(), "no patch".getBytes(StandardCharsets.UTF_8) });
        assertFalse(PatchUtils.deltaPatch(103, "bad.zip"));
        // A zip with only a broken library patch also returns false.
        download("badlib.zip", new String[] { "lib.patch" }, new byte[][] { "no patch".getBytes(StandardCharsets.UTF_8) });
        assertFalse(PatchUtils.deltaPatch(104, "badlib.zip"));
    }
}
