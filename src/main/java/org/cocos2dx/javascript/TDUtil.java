/*
 * Lazy singleton that turns event calls and level begin, complete and fail calls into debug log
 * lines under the tag qygad. Calls made before init are dropped.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

public class TDUtil {
	
	private static TDUtil tdUtil;
	private TDUtil()
	{
	}

	private boolean initEnd = false;
	public static TDUtil getInstance() {
		if (tdUtil == null) {
			tdUtil = new TDUtil();
		}
		return tdUtil;
	}
	/**
	 * 事件统计
	 * 
	 * @param tdStr
	 */
	public void event(String tdStr) {
		if (initEnd) {
			Log.d("qygad", tdStr);
		}
	}

	public void init(Context mainActivity) {
		initEnd = true;
	}

	/**
	 * Level 开始
	 * 
	 * @param level
	 */
	public void onLevelBegin(String level) {
		event("onLevelBegin " + level);
	}

	/**
	 * Level 完成
	 * 
	 * @param level
	 */
	public void onLevelComplete(String level) {
		event("onLevelComplete " + level);
	}

	/**
	 * Level 失败
	 * 
	 * @param cause
	 *            失败原因
	 */
	public void onLevelFailed(final String level, final String cause) {
		// Example: onLevelFailed("3", "timeout") logs "onLevelFailed 3 timeout".
		event("onLevelFailed " + level + " " + cause);
	}
}
