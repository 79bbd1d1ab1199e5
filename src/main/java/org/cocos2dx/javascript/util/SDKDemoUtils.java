package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.view.View;

public class SDKDemoUtils {

	/**
	 * Hides the navigation bar for immersive full screen.
	 */
	public static void hideBottomUIMenu(Activity activity) {
		// With sticky immersive, a swipe shows the bars briefly and they hide again on their own.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
