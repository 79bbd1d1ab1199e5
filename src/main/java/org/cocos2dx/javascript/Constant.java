package org.cocos2dx.javascript;

/**
 * The ad placement ids of this channel; placeholder values until the channel assigns them.
 */
public class Constant {
	/**
	 * The tests expect these ids in this order, as the placement ids of slots 1 to 6.
	 */
	public static final String nativeBannerId = "banner";
	public static final String nativeInterAdId = "interstitial_pause";
	public static final String nativeInterAdId2 = "interstitial";
	public static final String videoAdId = "reward_video";
	public static final String PatchAdId = "float_icon";
	public static final String NativePatchId = "patch";
}
