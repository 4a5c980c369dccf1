package com.lannoria.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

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
import org.robolectric.annotation.Config;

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
        File dest = new File(tmp.getRoot(), "game");

        assertNull(UnzipUtils.unZip(zip, dest.getPath()));
        assertEquals("version=3", new String(Files.readAllBytes(new File(dest, "assets/Config.txt").toPath()), StandardCharsets.UTF_8));

        assertNotNull(UnzipUtils.unZip(new File(tmp.getRoot(), "missing.zip").getPath(), dest.getPath()));
    }
}
