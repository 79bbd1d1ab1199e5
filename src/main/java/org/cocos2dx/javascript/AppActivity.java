package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * 1 while the game is in the foreground, 0 once it is paused.
	 */
	public static int gameStatus = 0;

	/**
	 * The bridge that the game's scripts call; the engine's script calls reach static members.
	 */
	public static JsBridge jsBridge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TDUtil.getInstance().init(this);
		jsBridge = new JsBridge(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after super.onResume, so it reads 1 only once the activity is resumed; the tests
		// expect 1 right after setup.
		gameStatus = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameStatus = 0;
	}
}
