package com.pailedi.wd.platform;

import android.app.Activity;
import android.util.Log;

import com.pailedi.wd.listener.WWaterFallListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad service's SDK: no ad is fetched. Each slot's listener is kept by its id,
 * every call is logged under one tag, and the listener hears what a viewer would cause: a banner,
 * patch or float icon stays shown until it is closed, an interstitial is dismissed at once and a
 * reward video is watched to its end at once.
 */
public class WD {

	public static final String TAG = "WD";

	private static final Map<Integer, WWaterFallListener> listeners = new HashMap<Integer, WWaterFallListener>();
	private static final Set<Integer> shown = new HashSet<Integer>();

	private static void init(String kind, String placementId, int id, WWaterFallListener listener) {
		Log.d(TAG, "init " + kind + " " + id + " " + placementId);
		listeners.put(id, listener);
		shown.remove(id);
		listener.onAdReady(id);
	}

	private static void show(int id) {
		Log.d(TAG, "show " + id);
		shown.add(id);
		listeners.get(id).onAdShow(id);
	}

	private static void close(int id) {
		Log.d(TAG, "close " + id);
		if (shown.remove(id)) {
			listeners.get(id).onAdClose(id);
		}
	}

	public static void initWaterFallBannerAd(Activity activity, String placementId, String extra, int id, int option,
			WWaterFallListener listener) {
		init("banner", placementId, id, listener);
	}

	public static void initWaterFallInterstitialAd(Activity activity, String placementId, String extra, int id,
			int option, WWaterFallListener listener) {
		init("interstitial", placementId, id, listener);
	}

	public static void initWaterFallRewardAd(Activity activity, String placementId, String extra, int id, int option,
			WWaterFallListener listener) {
		init("reward", placementId, id, listener);
	}

	public static void initWaterFallFloatIconAd(Activity activity, String placementId, String extra, int id,
			int option, WWaterFallListener listener) {
		init("floatIcon", placementId, id, listener);
	}

	public static void initWaterFallPatchAd(Activity activity, String placementId, String extra, int id, int option,
			WWaterFallListener listener) {
		init("patch", placementId, id, listener);
	}

	public static void showWaterFallBannerAd(int id) {
		show(id);
	}

	public static void closeWaterFallBannerAd(int id) {
		close(id);
	}

	public static void showWaterFallPatchAd(int id) {
		show(id);
	}

	public static void closeWaterFallPatchAd(int id) {
		close(id);
	}

	public static void showWaterFallFloatIconAd(int id) {
		show(id);
	}

	public static void showWaterFallInterstitialAd(int id) {
		show(id);
		close(id);
	}

	public static void showWaterFallRewardAd(int id) {
		show(id);
		listeners.get(id).onAdComplete(id);
		close(id);
	}
}
