package com.lannoria.framework.util;

import com.umeng.common.util.DeltaUpdate;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;

import java.io.File;

public class PatchUtils {

	public static void allPatch() {

	}

	public static void deltaPatch(int oldVersion, String filePath) {
		PathManager pathManager = PathManager.getInstance();
		File file = pathManager.getDownloadFile(filePath);
		
		if (!file.exists()) {
			return;
		}

		// 增量升级
		LannoRiaApp gameApp = LannoRiaPlatform.getInstance().getApp();
		int gameId = gameApp.getGameId();
		int gameVersion = gameApp.getGameVersion();

		String tempPath = pathManager.getGamePatchPath(gameId, gameVersion,
				oldVersion);

		UnzipUtils.unZip(file.getAbsolutePath(), tempPath);
		// lib处理
		File f = pathManager.getLibPatchDelta(gameId, gameVersion, oldVersion);
		if (f.exists()) {
			String gameLibPath = pathManager.getGameLib(gameId, oldVersion)
					.getAbsolutePath();
			int libResult = DeltaUpdate.bspatch(pathManager.getLibSoPath(),
					gameLibPath, f.getAbsolutePath());
			
			if(libResult == 1) {
				if(new File(gameLibPath).exists()) {
				}
			}
		}

		// assets处理
		f = pathManager.getAssetsPatchDelta(gameId, gameVersion, oldVersion);
		if (f.exists()) {
			String gameAssetPath = pathManager.getAssetsUpdate(gameId,
					oldVersion).getAbsolutePath();
			int assetsResult = DeltaUpdate.bspatch(pathManager.getAssetsPath(),
					gameAssetPath, f.getAbsolutePath());
			if(assetsResult == 1) {
				if(new File(gameAssetPath).exists()) {
				}
			}
		}

	}
}
