/*
 * Applies an incremental game update: the downloaded archive is unzipped into a patch directory
 * keyed by game id, current game version and old version, and bspatch then applies any binary
 * deltas found there to the native library and to the assets. Each step returns false on the first
 * failure, so no later step runs after an earlier one fails.
 */
package com.lannoria.framework.util;

import com.umeng.common.util.DeltaUpdate;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;

import java.io.File;

public class PatchUtils {

	public static void allPatch() {

	}

	/** @return false when the download is missing or cannot be unzipped, or a patch cannot be applied */
	public static boolean deltaPatch(int oldVersion, String filePath) {
		PathManager pathManager = PathManager.getInstance();
		File file = pathManager.getDownloadFile(filePath);
		
		if (!file.exists()) {
			return false;
		}

		// 增量升级
		LannoRiaApp gameApp = LannoRiaPlatform.getInstance().getApp();
		int gameId = gameApp.getGameId();
		int gameVersion = gameApp.getGameVersion();

		String tempPath = pathManager.getGamePatchPath(gameId, gameVersion,
				oldVersion);

		// unZip reports success by returning null, so any non-null result counts as failure and
		// leaves the patch directory as it is.
		if (UnzipUtils.unZip(file.getAbsolutePath(), tempPath) != null) {
			return false;
		}
		// lib处理
		File f = pathManager.getLibPatchDelta(gameId, gameVersion, oldVersion);
		// The lib delta is optional, and when it is absent this step is skipped.
		if (f.exists()) {
			String gameLibPath = pathManager.getGameLib(gameId, oldVersion)
					.getAbsolutePath();
			int libResult = DeltaUpdate.bspatch(pathManager.getLibSoPath(),
					gameLibPath, f.getAbsolutePath());
			
			// Success needs both a bspatch result of 1 and the output file present at the patched
			// path.
			if(libResult != 1 || !new File(gameLibPath).exists()) {
				return false;
			}
		}

		// assets处理
		f = pathManager.getAssetsPatchDelta(gameId, gameVersion, oldVersion);
		if (f.exists()) {
			String gameAssetPath = pathManager.getAssetsUpdate(gameId,
					oldVersion).getAbsolutePath();
			int assetsResult = DeltaUpdate.bspatch(pathManager.getAssetsPath(),
					gameAssetPath, f.getAbsolutePath());
			if(assetsResult != 1 || !new File(gameAssetPath).exists()) {
				return false;
			}
		}
		return true;

	}
}
