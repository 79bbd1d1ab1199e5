package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity: there is no GL view or GL thread without the
 * engine, so a task for the GL thread runs at once on the calling thread.
 */
public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable task) {
		task.run();
	}
}
