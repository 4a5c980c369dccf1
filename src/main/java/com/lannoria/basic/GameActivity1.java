/*
 * Second game activity class whose onCreate sets mPid to PROCESS_ANOTHER, so the next game switch
 * starts GameActivity again.
 */
package com.lannoria.basic;

import android.os.Bundle;

public class GameActivity1 extends GameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPid = PROCESS_ANOTHER;
	}
}
