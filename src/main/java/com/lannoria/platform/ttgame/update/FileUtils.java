package com.lannoria.platform.ttgame.update;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** Copies src over dest, making dest's folder first; whether it copied. */
    public static boolean copyFile(File src, File dest) {
        try {
            File dir = dest.getParentFile();
            if (dir != null) {
                // The result is not checked. If the folder cannot be made, the copy throws and
                // false is returned.
                dir.mkdirs();
            }
            // REPLACE_EXISTING lets an existing dest be overwritten instead of throwing.
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes the folder with everything in it; nothing to do when it does not exist. */
    public static void deleteDirectory(File dir) throws IOException {
        // listFiles is null for a missing folder or a plain file; then only dir itself is handled.
        File[] children = dir.listFiles();
        if (children != null) {
            // Children go first, because a folder deletes only once it is empty.
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    throw new IOException("Unable to delete " + child);
                }
            }
        }
        // The exists() check makes a missing folder a no-op rather than an error.
        if (dir.exists() && !dir.delete()) {
            throw new IOException("Unable to delete " + dir);
        }
    }
}
