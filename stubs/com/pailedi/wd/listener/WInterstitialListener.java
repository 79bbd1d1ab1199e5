package com.pailedi.wd.listener;

/**
 * Stand-in for the ad service SDK's listener of an interstitial ad.
 */
public interface WInterstitialListener {
	void onAdReady(int id);

	void onAdShow(int id);

	void onAdClick(int id);

	void onAdClose(int id);

	void onAdFailed(int id, String msg);
}
