/*
 * Builds the on-device locations for one game, keyed by gameId. Its native library libgame.so goes
 * in a per-game folder inside the app-private "lib" directory. Its unpacked resources go in a
 * per-game folder under the SD path. Its archive, <gameId>.zip, sits in a download folder shared
 * by all games. The checks and cleanup below reuse these builders, so every caller sees the same
 * layout.
 */
package com.lannoria.slidingmenu.util;

import android.content.Context;

import com.lannoria.platform.BaseHelper;

import java.io.File;

public class PathUtil {

	/**
	 * 获取目标lib文件名
	 */
	public static String getDestLibFileName(Context context, int gameId) {
		// Resolving this path creates the per-game folder if needed, so even a plain existence
		// check can leave an empty folder behind.
		String gameLibFilePath = context.getDir("lib", Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ "/" + gameId;
		if (!new File(gameLibFilePath).exists()) {
			new File(gameLibFilePath).mkdirs();
		}
		String gameLibFileName = gameLibFilePath + "/libgame.so";
		return gameLibFileName;
	}

	/**
	 * 获取拷贝的lib文件名
	 */
	public static String getCopyLibFileName(Context context, int gameId) {
		// The resource path already ends in "/", so gameId 7 gives
		// .../games/7/lib/armeabi/libgame.so.
		String gameCopyLibFileName = getDestResFileName(context, gameId)
				+ "lib/armeabi/libgame.so";
		return gameCopyLibFileName;
	}

	/**
	 * 获取目标资源文件名
	 */
	public static String getDestResFileName(Context context, int gameId) {
		String gameResFileName = BaseHelper.getSDPath() + "/365youGame/"
				+ context.getPackageName() + "/games/" + gameId + "/";
		return gameResFileName;
	}

	/**
	 * 获取压缩文件名
	 */
	public static String getUnZipFileName(Context context, int gameId) {
		String gameResFileName = getUnZipFilePath(context, gameId) + "/"
				+ gameId + ".zip";
		return gameResFileName;
	}

	/**
	 * 获取压缩文件所在路径
	 */
	public static String getUnZipFilePath(Context context, int gameId) {
		String gameResFilePath = BaseHelper.getSDPath() + "/365youGame/"
				+ context.getPackageName() + "/download";
		return gameResFilePath;
	}

	/**
	 * 检查目标资源文件是否存在
	 */
	public static boolean checkResFile(Context context, int gameId) {
		File gameFile = new File(getDestResFileName(context, gameId));
		// lib path is only resolved (and its directory created) when the resource directory exists
		return gameFile.exists()
				&& new File(getDestLibFileName(context, gameId)).exists();
	}

	/**
	 * 检查压缩文件是否存在
	 */
	public static boolean checkArchiveFile(Context context, int gameId) {
		File resFile = new File(getUnZipFileName(context, gameId));
		return resFile.exists();
	}

	/**
	 * 清除指定路径下文件
	 */
	public static void clearFile(Context context, int gameId) {
		// Only the library and the archive are deleted; the resource folder stays.
		BaseHelper.deleteFile(new File(getDestLibFileName(context, gameId)));
		BaseHelper.deleteFile(new File(getUnZipFileName(context, gameId)));
	}

}
