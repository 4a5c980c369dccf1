/*
 * Stand-in for Google Play's APK expansion zip library (not served by any registry): reads the
 * entries of a set of zip files with java.util.zip; a file added later overrides the same entry
 * of an earlier one.
 */
package com.android.vending.expansion.zipfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final List<ZipFile> zipFiles = new ArrayList<ZipFile>();

    void addPatchFile(String path) throws IOException {
        zipFiles.add(new ZipFile(path));
    }

    /** The entry's content; FileNotFoundException (an IOException) when no file holds it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (int i = zipFiles.size() - 1; i >= 0; i--) {
            ZipFile zip = zipFiles.get(i);
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null) {
                return zip.getInputStream(entry);
            }
        }
        // A missing entry throws here, while the library's getInputStream returns null.
        throw new FileNotFoundException(assetPath);
    }
}
