/*
 * Extracts a zip archive into a folder and reports failure as returned text instead of throwing.
 * Entries are written in archive order; directory entries only create folders, and file entries
 * create their parent folders first, so an archive without directory entries still extracts.
 */
package com.lannoria.framework.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipUtils {

    public static String unZip(String zipFile, String destDir) {
        return unZip(new File(zipFile), destDir);
    }

    /**
     * Unzips every entry of the zip file into destDir, making folders as needed.
     * @return null when done, otherwise the error text
     */
    public static String unZip(File zipFile, String destDir) {
        // The archive is closed on success and on failure alike.
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    // REPLACE_EXISTING overwrites files already in destDir, so extracting the same
                    // archive twice gives the same result.
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Gives the exception's class and message; files already written by then stay in
            // destDir.
            return e.toString();
        }
    }
}
