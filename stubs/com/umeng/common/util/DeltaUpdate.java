/*
 * Stand-in for the update SDK's DeltaUpdate (not served by any registry): bspatch hands on to the
 * served jbsdiff library, which reads the standard bsdiff patch format.
 */
package com.umeng.common.util;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class DeltaUpdate {

    /** Writes newFile = oldFile patched by patchFile; 1 on success, 0 on any failure. */
    public static int bspatch(String oldFile, String newFile, String patchFile) {
        try {
            byte[] old = Files.readAllBytes(new File(oldFile).toPath());
            byte[] patch = Files.readAllBytes(new File(patchFile).toPath());
            try (OutputStream out = new FileOutputStream(newFile)) {
                Patch.patch(old, patch, out);
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
