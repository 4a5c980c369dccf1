/*
 * Stand-in for the game engine's helper (cocos2d-x Java layer): init starts nothing here (no
 * engine runs); terminateProcess ends the app's process.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Process;

public class Cocos2dxHelper {

	/** What the engine's activity implements for the engine. */
	public interface Cocos2dxHelperListener {
	}

	public static void init(Context context, Cocos2dxHelperListener listener) {
	}

	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
