/*
 * Links game script to the WD calls. The constructor registers six numbered slots through the
 * WD.initWaterFall* calls, and each later show or close call must pass the same number: 1 banner,
 * 2 and 3 interstitial, 4 reward, 5 float icon, 6 patch. Methods called from script post WD calls
 * to the UI thread and send results back by posting evalString to the GL thread. Three flags tie
 * the slots together. bannerShowing drives a 10-second banner refresh loop, isShowPatch tracks an
 * open patch so that banner, slot 3 and video requests close it first, and patchBlocked decides
 * whether the patch follows a slot 2 close. Static helpers send a form POST and read its reply,
 * and the tongji methods forward to TDUtil.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pailedi.wd.listener.WInterstitialListener;
import com.pailedi.wd.listener.WWaterFallListener;
import com.pailedi.wd.platform.WD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.cocos2dx.javascript.net.NetUtil;
import org.cocos2dx.javascript.util.SDKDemoUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsBridge {

	private String TAG = "qygad_" + "JsBridge";

	/**
	 * Owning activity, used to post to the UI and GL threads and passed as the context to every WD
	 * init.
	 */
	private AppActivity mActivity;
	private boolean isX5 = false;
	private WebView webkitWebview;

	/**
	 * The handler fields are already built when initAD runs, because field initializers execute
	 * after super() and before the rest of the constructor body.
	 */
	public JsBridge(AppActivity activity) {
		super();
		isX5 = false;
		this.mActivity = activity;
		initAD();
	}

	/**
	 * Read by both refresh handlers and written by showBanner, closeBanner and closeBanner1. It
	 * starts true, so the first tick already cycles the banner.
	 */
	private boolean bannerShowing = true;
	// 每10秒关闭一次banner，2秒后重新显示以刷新
	private Handler bannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each tick closes slot 1 and asks closeBannerHandler to reopen it 2 s later. It then
			// reschedules itself whatever bannerShowing is, so ticks never stop: closes at 10 s,
			// 20 s, and reopens at 12 s, 22 s.
			Log.e("关闭banner", "关闭banner " + bannerShowing);
			if (bannerShowing) {
				WD.closeWaterFallBannerAd(1);
				closeBannerHandler.sendEmptyMessageDelayed(1, 2000);
			}
			bannerHandler.sendEmptyMessageDelayed(1, 10 * 1000);
		}
	};
	/**
	 * Both handlers use the no-argument Handler constructor, so they bind to the Looper of the
	 * thread that constructs JsBridge; construction throws if that thread has none.
	 */
	private Handler closeBannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e("刷新banner", "刷新banner " + bannerShowing);
			// Checked again because closeBanner or closeBanner1 may have run during the 2 s gap;
			// in that case slot 1 stays closed.
			if (bannerShowing) {
				WD.showWaterFallBannerAd(1);
			}
		}
	};

	private void initAD() {

		// Starts the refresh loop; the first tick comes 10 s after construction.
		bannerHandler.sendEmptyMessageDelayed(1, 10 * 1000);
		/**
		 * 瀑布流banner
		 */
		WD.initWaterFallBannerAd(mActivity, Constant.nativeBannerId, "", 1, -1, new WWaterFallListener() {
			@Override
			public void onAdReady(int adId) {}

			@Override
			public void onAdShow(int adId) {}

			@Override
			public void onAdClick(int adId) {}

			@Override
			public void onAdClose(int adId) {}

			@Override
			public void onAdComplete(int adId) {}

			@Override
			public void onAdFailed(int adId, String msg) {}
		});
		// initNativeInterstitialAd1
		new WInterstitialListener() {
			@Override
			public void onAdReady(int id) {
				Log.e("App", "initNativeInterstitialAd1 onAdReady:" + id);
			}

			@Override
			public void onAdShow(int id) {
				Log.e("App", "initNativeInterstitialAd1 onAdShow:" + id);
			}

			@Override
			public void onAdClick(int id) {
				Log.e("App", "initNativeInterstitialAd1 onAdClick:" + id);
			}

			@Override
			public void onAdClose(int id) {
				Log.e("App", "initNativeInterstitialAd1 onAdClose:" + id);
			}

			@Override
			public void onAdFailed(int id, String msg) {
				Log.e("App", "initNativeInterstitialAd1 failed:" + id + "-------------msg:" + msg);
			}
		};
		// Slot 2 is the one showADPause opens. On close it closes the banner and then shows the
		// patch, unless patchBlocked is set.
		WD.initWaterFallInterstitialAd(mActivity, Constant.nativeInterAdId, "", 2, -1,new WWaterFallListener() {
			@Override
			public void onAdReady(int adId) {}

			@Override
			public void onAdShow(int adId) {}

			@Override
			public void onAdClick(int adId) {}

			@Override
			public void onAdClose(int adId) {
				// closeBanner must come first because it also closes any open patch. In the other
				// order, the patch just requested would be closed at once, since isShowPatch is
				// already true.
				closeBanner();
				Log.e("App", "onAdClose:" + adId);
				showWaterFallPatchAd();
			}

			@Override
			public void onAdComplete(int adId) {

			}

			@Override
			public void onAdFailed(int adId, String msg) {
			}
		});
		// initNativeInterstitialAd2
		WD.initWaterFallInterstitialAd(mActivity, Constant.nativeInterAdId2, "", 3, -1,new WWaterFallListener() {
			// Slot 3 is the one showAD opens; its callbacks do nothing, so closing it leaves
			// banner and patch as they are.
			@Override
			public void onAdReady(int adId) {}

			@Override
			public void onAdShow(int adId) {}

			@Override
			public void onAdClick(int adId) {}

			@Override
			public void onAdClose(int adId) {

			}

			@Override
			public void onAdComplete(int adId) {

			}

			@Override
			public void onAdFailed(int adId, String msg) {
			}
		});
		// initRewardVideo
		WD.initWaterFallRewardAd(mActivity, Constant.videoAdId, "", 4, -1, new WWaterFallListener() {
			@Override
			public void onAdReady(int adId) {}

			@Override
			public void onAdShow(int adId) {}

			@Override
			public void onAdClick(int adId) {}

			@Override
			public void onAdClose(int adId) {}

			// Completion and failure are the only slot 4 outcomes reported to script; a close
			// without either sends nothing.
			@Override
			public void onAdComplete(int adId) {
				Log.e("App", "initRewardVideo videoSuccess:" + adId);
				videoSuccess();
			}

			@Override
			public void onAdFailed(int adId, String msg) {
				Log.e("App", "initRewardVideo failed:" + adId + "-------------msg:" + msg);
				videoFailed();
			}
		});

		// Slot 5, opened by showPatch; its callbacks only log.
		WD.initWaterFallFloatIconAd(mActivity, Constant.PatchAdId, "", 5, -1,new WWaterFallListener() {
			@Override
			public void onAdReady(int adId) {
				Log.d(TAG, "====== " + "onAdReady");

			}

			@Override
			public void onAdShow(int adId) {
				Log.d(TAG, "====== " + "onAdShow");
			}

			@Override
			public void onAdClick(int adId) {
				Log.d(TAG, "====== " + "onAdClick");
			}
			@Override
			public void onAdComplete(int adId) {
				Log.d(TAG, "====== " + "onAdComplete");
			}

			@Override
			public void onAdClose(int adId) {
				Log.d(TAG, "====== " + "onAdClose");
			}

			@Override
			public void onAdFailed(int adId, String msg) {
				Log.d(TAG, "====== " + "onAdFailed");
			}
		});

		WD.initWaterFallPatchAd(mActivity, Constant.NativePatchId, "", 6, -1, new WWaterFallListener() {
			@Override
			public void onAdReady(int adId) {}

			@Override
			public void onAdShow(int adId) {

				Log.d(TAG, "====== " + "onAdShow");
				// closeBanner1 is used instead of closeBanner because closeBanner would call
				// closeWaterFallPatchAd and, with isShowPatch set when this show was requested,
				// close this patch.
				closeBanner1();
			}

			@Override
			public void onAdClick(int adId) {}

			@Override
			public void onAdFailed(int adId, String msg) {
				Log.d(TAG, "====== " + "onAdFailed" + adId + " " + msg);
			}

			@Override
			public void onAdComplete(int adId) {

			}
			@Override
			public void onAdClose(int adId) {
			}

		});

	}

	/**
	 * 播放视频接口反馈
	 */
	private void videoSuccess() {
		Log.e(TAG, "videosuccess");
		// evalString is posted to the GL thread; it runs window.HeJiAd.videoSuccess() in script.
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("window.HeJiAd.videoSuccess();");
			}
		});
	}

	private boolean videoIsShowing = false;

	/**
	 * js调用java视频广告
	 */
	@JavascriptInterface
	public void videoAD() {
		Log.d(TAG, "js调用java视频广告");
		// Any open patch is closed before the video request, in the offline branch too.
		closeWaterFallPatchAd();
		// Offline, slot 4 is never asked. A toast is posted and failure is reported at once, so
		// script receives videoFailed both here and from slot 4's onAdFailed.
		if (NetUtil.networkIsConnected(mActivity)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WD.showWaterFallRewardAd(4);
				}
			});
		} else {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			});
			videoFailed();
		}
	}


	/**
	 * 失败接口反馈
	 */
	private void videoFailed() {
		Log.e(TAG, "videoFailed");
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Audio is resumed only when AppActivity.gameStatus is 1, after the failure
				// callback has run in script; any other value leaves audio as it is.
				Cocos2dxJavascriptJavaBridge.evalString("window.HeJiAd.videoFailed();");
				if(AppActivity.gameStatus == 1){
					Cocos2dxJavascriptJavaBridge.evalString("cc.audioEngine.resumeAll();");
				}
			}
		});
	}
	/**
	 * 瀑布流贴片
	 */
	private boolean isShowPatch = false;
	private boolean patchBlocked = false;

	/**
	 * isShowPatch is set on the caller's thread at request time, before the UI task runs. A close
	 * that follows right away therefore still posts its close after this show, because both tasks
	 * go through runOnUiThread in order.
	 */
	public void showWaterFallPatchAd() {
		// patchBlocked, set by showADPause(2), blocks the patch until showADPause(1) clears it.
		if (!patchBlocked) {
			Log.e(TAG, "JS调Java贴片广告 瀑布流贴片");
			isShowPatch = true;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WD.showWaterFallPatchAd(6);
				}
			});
		}
	}

	/**
	 * Posts the close only while isShowPatch is set and clears the flag at once, so repeated calls
	 * between shows do nothing after the first.
	 */
	public void closeWaterFallPatchAd() {
		if (isShowPatch) {
			Log.e(TAG, "JS关闭Java贴片广告 瀑布流贴片");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WD.closeWaterFallPatchAd(6);
				}
			});
			isShowPatch = false;
		}
	}


	/**
	 * 插屏接口
	 */
	@JavascriptInterface
	public void showAD() {
		Log.d(TAG, "JS调Java插屏广告");
		// closeWaterFallPatchAd is called from within this UI task, so its own runOnUiThread runs
		// inline and the patch close happens before slot 3 is requested.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeWaterFallPatchAd();
				showInterstitialSuccess();
				WD.showWaterFallInterstitialAd(3);
			}
		});

	}

	/**
	 * isshow 2 sets patchBlocked, 1 clears it, and any other value keeps it; slot 2 is requested
	 * in every case, and no open patch is closed first. Example: after showADPause(2), closing
	 * slot 2 runs closeBanner but no patch; a later showADPause(1) lets the next slot 2 close show
	 * it.
	 */
	public void showADPause(int isshow) {
		if (isshow == 2) {
			patchBlocked = true;
		} else if (isshow == 1) {
			patchBlocked = false;
		}
		Log.e(TAG, "JS调Java插屏广告 showADPause");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showInterstitialSuccess();
				WD.showWaterFallInterstitialAd(2);
			}
		});
	}

	private void showInterstitialSuccess() {
	}

	private boolean showPatchId = false;
	/**
	 * Posts the slot 5 request to the UI thread while showPatchId is false.
	 */
	public void showPatch() {
		if (!showPatchId) {
			Log.e(TAG, "JS调Java瀑布流icon showPatch");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WD.showWaterFallFloatIconAd(5);
				}
			});
		}
	}

	/**
	 * 退出游戏
	 */
	@JavascriptInterface
	public void quitgame() {
		// System.exit ends the process right after finish is requested; exitGame does the same
		// with status 1 instead of 0.
		mActivity.finish();
		System.exit(0);
	}

	/**
	 * 隐藏banner
	 */
	@JavascriptInterface
	public void closeBanner() {
		Log.e(TAG, "JS调Java的hideBanner");
		// Clearing bannerShowing stops the refresh handlers from reopening slot 1. The patch is
		// closed first, a step closeBanner1 leaves out.
		closeWaterFallPatchAd();
		bannerShowing = false;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKDemoUtils.hideBottomUIMenu(mActivity);
				WD.closeWaterFallBannerAd(1);
			}
		});
	}

	/**
	 * 隐藏banner
	 */
	@JavascriptInterface
	public void closeBanner1() {
		Log.e(TAG, "JS调Java的hideBanner111");
		bannerShowing = false;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKDemoUtils.hideBottomUIMenu(mActivity);
				WD.closeWaterFallBannerAd(1);
			}
		});
	}

	/**
	 * banner接口2
	 */
	@JavascriptInterface
	public void showBanner() {
		// bannerShowing is set before posting, so a refresh tick that runs before the UI task
		// already cycles slot 1 again.
		bannerShowing = true;
		Log.e(TAG, "JS调Java的Banner广告");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeWaterFallPatchAd();
				SDKDemoUtils.hideBottomUIMenu(mActivity);
				WD.showWaterFallBannerAd(1);
			}
		});
	}

	@JavascriptInterface
	public boolean showGGBtn(int id) {
		Log.d(TAG, "JS调Java按钮判断了=====>" + id);
		// Returns true for every id; the id is only logged.
		return true;
	}

	private String[] pid = { "", "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011",
			"1012" };

	private String[] pName = { "", "超值周卡", "超值周卡", "超值月卡", "至尊卡", "特惠礼包", "特惠礼包", "特惠礼包", "500钻石", "1800钻石",
			"4500钻石", "12800钻石", "80000钻石" };

	private int[] pPrice = { 0, 1, 5, 2, 88, 1, 3, 6, 10, 30, 68, 128, 648 };

	private void sendOrder(String orderid) {
		final String finalEvlJs = "GameD.androidSend.GetDingDan('ORDERID');".replace("ORDERID", orderid);
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(finalEvlJs);
			}
		});
	}

	// 表单提交（post）
	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		// The body from getRequestData is turned into bytes with the platform default charset, and
		// Content-Length uses that byte count, not the character count.
		byte[] data = getRequestData(params, encode).toString().getBytes(); // 获得请求体
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(strUrlPath).openConnection();
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			outputStream.close();
			// Only HTTP 200 returns a body. Any other status, or an IOException from connect,
			// write or read, falls through to the empty string.
			int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码
			if (response == HttpURLConnection.HTTP_OK) {
				try (InputStream inputStream = httpURLConnection.getInputStream()) {
					return dealResponseResult(inputStream); // 处理服务器的响应结果
				}
			}
		} catch (IOException e) {
		} finally {
			// disconnect runs on every path, including the return from inside the try.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return "";
	}

	// 封装请求体信息
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		// Builds key=value pairs joined by &, encoding values but not keys with the given charset
		// name. Example: {a: "x y", b: "1"} with UTF-8 becomes a=x+y&b=1&, then a=x+y&b=1; pair
		// order follows the map's iteration.
		StringBuffer stringBuffer = new StringBuffer(); // 存储封装好的请求体信息
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// With an empty map the length is 0 and deleteCharAt(-1) throws. The catch swallows it
			// and the empty buffer is returned. An unknown encoding name also lands in the catch,
			// keeping whatever was appended so far.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	// 处理服务器的响应结果（将输入流转化成字符串）
	public static String dealResponseResult(InputStream inputStream) {
		// Copies the stream in 1024-byte chunks until read returns -1. On an IOException it stops
		// and returns what was read so far. Bytes are decoded with the platform default charset,
		// and the stream is left for the caller to close.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(byteArrayOutputStream.toByteArray());
	}

	/**
	 * 支付成功接口反馈
	 */
	public void paySuccess() {
		// Posted to the GL thread like the video results; runs GameD.androidSend.buySuccess() in
		// script, and payFaild runs buyFaild() the same way.
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("GameD.androidSend.buySuccess();");
			}
		});
	}

	/**
	 * 支付失败接口反馈
	 */
	public void payFaild() {
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {

				Cocos2dxJavascriptJavaBridge.evalString("GameD.androidSend.buyFaild();");
			}
		});
	}

	@JavascriptInterface
	public void exitGame() {
		mActivity.finish();
		System.exit(1);
	}

	@JavascriptInterface
	public void tongji(String id) {
		Log.d(TAG, "JS调Java的统计=====>" + id);
		// Forwarded to the TDUtil singleton, which logs it only after its init has been called.
		TDUtil.getInstance().event(id);
	}

	@JavascriptInterface
	public void tongjiBeginLevel(String level) {
		Log.d(TAG, "onBegin" + level);
		TDUtil.getInstance().onLevelBegin(level);
	}

	@JavascriptInterface
	public void tongjiCompletedLevel(String level) {
		Log.d(TAG, "onCompleted" + level);
		TDUtil.getInstance().onLevelComplete(level);
	}

	@JavascriptInterface
	public void tongjiFailedLevel(String level, String cause) {
		Log.d(TAG, "onFailed" + level + "cause" + cause);
		TDUtil.getInstance().onLevelFailed(level, cause);
	}

	@JavascriptInterface
	public void tongjiFailedLevel(String level) {
		// For callers without a cause; passes an empty cause string.
		TDUtil.getInstance().onLevelFailed(level, "");
	}
}
