/*
 * Stand-in for the game engine's helper (cocos2d-x Java layer): init keeps the context and the
 * activity listening for the engine; terminateProcess ends the app's process.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Process;

public class Cocos2dxHelper {

	private static Context sContext;
	private static Cocos2dxHelperListener sListener;

	/** What the engine's activity implements for the engine. */
	public interface Cocos2dxHelperListener {
	}

	public static void init(Context context, Cocos2dxHelperListener listener) {
		sContext = context;
		sListener = listener;
	}

	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
