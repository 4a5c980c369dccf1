package com.lannoria.platform.adapter;

import android.content.Context;

import com.lannoria.platform.common.ZenCallback;

/**
 * Base of the pay-only SDKs: they have no accounts of their own, so login, switching and logging
 * out do nothing, and they neither handle the exit nor update themselves.
 */
public abstract class ThirdPayAdapter extends ThirdSdkAdapter {

	/**
	 * Left empty, as are switchAccount and logout, so their callbacks are never called.
	 */
	@Override
	public void login(Context context, ZenCallback loginCallback) {

	}

	@Override
	public void switchAccount(Context context, ZenCallback switchAccountCallback) {

	}

	@Override
	public void logout(Context context, ZenCallback logoutCallback) {

	}

	/**
	 * exit and update always return false, whatever the arguments.
	 */
	@Override
	public boolean exit(Context context, boolean shouldKillGameProcess) {
		return false;
	}

	@Override
	public boolean update(Context context) {
		return false;
	}
}
