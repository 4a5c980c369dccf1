/*
 * Stand-in for Google Play's APK expansion zip library (not served by any registry): opens the
 * given zip files as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;

public class APKExpansionSupport {

    /** Opens the zip files in order (later ones take precedence); IOException when one is absent or unreadable. */
    public static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException {
        // An empty list gives an empty file here, while the library returns null.
        ZipResourceFile file = new ZipResourceFile();
        for (String path : expansionFiles) {
            file.addPatchFile(path);
        }
        return file;
    }
}
