package com.pailedi.wd.listener;

/**
 * Stand-in for the ad service SDK's listener of a waterfall ad slot.
 */
public interface WWaterFallListener {
	void onAdReady(int adId);

	void onAdShow(int adId);

	void onAdClick(int adId);

	void onAdClose(int adId);

	void onAdComplete(int adId);

	void onAdFailed(int adId, String msg);
}
