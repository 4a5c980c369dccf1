/*
 * Builds file-system paths for a game's native library, resources and downloads from the app's
 * package name, a game id and storage roots supplied by BaseHelper. Only the String
 * getDestLibFileName touches the disk, creating the per-game folder before returning. The int
 * overloads convert the id with String.valueOf and delegate.
 */
package com.lannoria.platform.ttgame.util;

import com.lannoria.platform.BaseHelper;

import java.io.File;

public class PathUtil
{
	/**
	 * 获取标准的库路径
	 */
	public static String getStdLibFileName(String gameId)
	{
		return "/data/data/" + BaseHelper.getContext().getPackageName() + "/lib/libgame.so";
	}
	
	public static String getDestLibFileName(String gameId)
	{
		// getDir with mode 0 (MODE_PRIVATE) returns the app's private "app_lib" directory,
		// creating it if needed. mkdirs then ensures the returned .so path has an existing parent.
		String path = BaseHelper.getApplicationContext()
		.getDir("lib", 0).getAbsolutePath() + "/" + gameId;
		if(!new File(path).exists())
		{
			new File(path).mkdirs();
		}
		
		return path + "/libgame.so";
	}
	
	public static String getDestLibFileName(int gameId)
	{
		return getDestLibFileName(String.valueOf(gameId));
	}
	
	public static String getResRootPath(String gameId)
	{
		return "/data/data/" + BaseHelper.getContext().getPackageName() + "/games/" + gameId + "/";
	}
	
	public static String getResRootPath(int gameId)
	{
		return getResRootPath(String.valueOf(gameId));
	}
	
	public static String getDownloadRootPath()
	{
		// Ends with "/" so callers can append file names directly.
		return BaseHelper.getSDPath() + "/365youGame/" 
				+ BaseHelper.getContext().getPackageName() + "/download/";
		
	}
}
