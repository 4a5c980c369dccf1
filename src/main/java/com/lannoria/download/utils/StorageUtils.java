/*
 * Static helpers for external storage: mount-state checks, free space in bytes on the external
 * storage root, and directory creation that throws when it fails.
 */
package com.lannoria.download.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

	public static boolean isSdCardWritable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableStorage() {
		String storageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		long result = 0;
		try {
			StatFs stat = new StatFs(storageDirectory);
			// Both factors are cast to long before multiplying so large cards do not overflow int;
			// 0 is returned when StatFs throws.
			result = ((long) stat.getAvailableBlocks() * (long) stat
					.getBlockSize());
		} catch (RuntimeException ex) {
		}
		return result;
	}

	public static void mkdir(String path) throws IOException {
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			return;
		}
		// mkdirs can return false when the directory appeared in the meantime, so only a path that
		// is still not a directory (for example an existing plain file) throws.
		if (!f.mkdirs() && !f.isDirectory()) {
			throw new IOException("cannot create " + path);
		}
	}

	public static boolean isSDCardPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
