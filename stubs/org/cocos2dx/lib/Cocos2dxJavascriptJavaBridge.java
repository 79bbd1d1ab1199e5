package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Java-to-script bridge: there is no JS engine here, so a
 * script handed to the game is logged under its own tag.
 */
public class Cocos2dxJavascriptJavaBridge {

	public static final String TAG = "Cocos2dxJs";

	public static void evalString(String script) {
		Log.i(TAG, script);
	}
}
