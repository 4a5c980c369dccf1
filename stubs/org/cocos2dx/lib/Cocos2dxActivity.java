/*
 * Stand-in for the game engine's activity (cocos2d-x Java layer with a sliding menu): an Activity
 * that attaches a MenuDrawer to itself in onCreate and, in init(), puts the game view into a
 * FrameLayout that becomes the drawer's content. The game view draws nothing (no engine here).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.simonvt.menudrawer.MenuDrawer;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {

	protected MenuDrawer mMenuDrawer;
	protected GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer = MenuDrawer.attach(this);
	}

	/** Builds the game's layout (the game view in a FrameLayout) as the drawer's content. */
	public FrameLayout init() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(params);

		mGLSurfaceView = new GameView(this);
		frameLayout.addView(mGLSurfaceView, params);

		mMenuDrawer.setContentView(frameLayout);
		return frameLayout;
	}

	/** The game view: back and menu keys belong to the game. */
	static class GameView extends GLSurfaceView {
		GameView(Activity activity) {
			super(activity);
			setFocusableInTouchMode(true);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back and menu are swallowed here, whereas cocos2d-x's own view hands them to the
			// engine.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
