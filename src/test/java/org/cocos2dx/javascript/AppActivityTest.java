/*
 * Drives AppActivity and the JsBridge it builds under Robolectric, judging each bridge call by the
 * log lines it leaves: ad SDK calls under WD.TAG, and scripts for the game under the script
 * bridge's tag. Each test starts from a set-up activity, the bridge read from the static field,
 * and a cleared log, with the init lines saved beforehand. Delayed banner work is reached by
 * advancing the main looper's clock. Process exit is caught by a security manager that turns it
 * into an exception holding the status.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.pailedi.wd.platform.WD;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	private JsBridge bridge;
	private List<String> started;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		bridge = AppActivity.jsBridge;
		started = logs(WD.TAG);
		ShadowLog.clear();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Runs every main-looper task that falls due within the next given seconds, which fires the
	 * bridge's delayed banner work.
	 */
	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startsWithBridgeAndSixAdSlots() {
		assertNotNull(bridge);
		assertEquals(1, AppActivity.gameStatus);
		assertEquals(asList("init banner 1 " + Constant.nativeBannerId,
				"init interstitial 2 " + Constant.nativeInterAdId, "init interstitial 3 " + Constant.nativeInterAdId2,
				"init reward 4 " + Constant.videoAdId, "init floatIcon 5 " + Constant.PatchAdId,
				"init patch 6 " + Constant.NativePatchId), started);
	}

	@Test
	public void bannerShowsAndHides() {
		View decor = activity.getWindow().getDecorView();
		// With the patch showing and the UI flags cleared, the test can see showBanner close patch
		// 6, show banner 1 and set hide-navigation again.
		bridge.showWaterFallPatchAd();
		decor.setSystemUiVisibility(0);
		ShadowLog.clear();
		bridge.showBanner();
		assertEquals(asList("close 6", "show 1"), logs(WD.TAG));
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		bridge.showWaterFallPatchAd();
		ShadowLog.clear();
		// closeBanner1 closes only banner 1, while closeBanner, with the patch showing, logs close
		// 6 and then close 1.
		bridge.closeBanner1();
		assertEquals(asList("close 1"), logs(WD.TAG));
		bridge.closeBanner();
		assertEquals(asList("close 1", "close 6", "close 1"), logs(WD.TAG));
	}

	@Test
	public void bannerRefreshesEveryTenSecondsUnlessHidden() {
		bridge.showBanner();
		ShadowLog.clear();
		// Expected timeline: close at 10 s and show at 12 s. closeBanner at 20 s logs a close, the
		// timed close still comes at 22 s, and no show follows at 24 s.
		advance(10);
		assertEquals(asList("close 1"), logs(WD.TAG));
		advance(2);
		assertEquals(asList("close 1", "show 1"), logs(WD.TAG));
		advance(8);
		bridge.closeBanner();
		advance(4);
		assertEquals(asList("close 1", "show 1", "close 1", "close 1"), logs(WD.TAG));
	}

	@Test
	public void rewardVideoSucceedsOnlineAndFailsOffline() {
		// Online, the SDK shows reward 4, completes it and closes it, and the game receives the
		// success script.
		bridge.videoAD();
		assertEquals(asList("show 4", "close 4"), logs(WD.TAG));
		assertEquals(asList("window.HeJiAd.videoSuccess();"), logs(Cocos2dxJavascriptJavaBridge.TAG));

		ShadowLog.clear();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the call ends in a toast, the failure script and a script that
		// resumes audio.
		shadowOf(manager).setActiveNetworkInfo(null);
		bridge.videoAD();
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("window.HeJiAd.videoFailed();", "cc.audioEngine.resumeAll();"),
				logs(Cocos2dxJavascriptJavaBridge.TAG));

		ShadowLog.clear();
		// pause() runs onPause, so gameStatus is 0 and the call fails with no SDK call logged.
		controller.pause();
		bridge.videoAD();
		assertEquals(asList("window.HeJiAd.videoFailed();"), logs(Cocos2dxJavascriptJavaBridge.TAG));
		assertEquals(asList(), logs(WD.TAG));
	}

	@Test
	public void interstitialClosesPatch() {
		bridge.showWaterFallPatchAd();
		ShadowLog.clear();
		bridge.showAD();
		// The interstitial closes patch 6 first, then the SDK shows slot 3 and dismisses it at
		// once.
		assertEquals(asList("close 6", "show 3", "close 3"), logs(WD.TAG));
	}

	@Test
	public void pauseInterstitialBlocksOrAllowsPatchOnClose() {
		// Arguments 2 and 0 each give a show and close of slot 2 followed by a banner close; only
		// 1 also shows patch 6 before the banner close.
		bridge.showADPause(2);
		bridge.showADPause(0);
		assertEquals(asList("show 2", "close 2", "close 1", "show 2", "close 2", "close 1"), logs(WD.TAG));
		ShadowLog.clear();
		bridge.showADPause(1);
		assertEquals(asList("show 2", "close 2", "close 1", "show 6", "close 1"), logs(WD.TAG));
	}

	@Test
	public void patchFloatIconAndButton() {
		bridge.showWaterFallPatchAd();
		bridge.closeWaterFallPatchAd();
		bridge.showPatch();
		// closeWaterFallPatchAd closes banner 1 before patch 6, and showPatch shows the float
		// icon, slot 5.
		assertEquals(asList("show 6", "close 1", "close 6", "show 5"), logs(WD.TAG));
		assertTrue(bridge.showGGBtn(3));
	}

	/**
	 * Being a SecurityException, it propagates out of System.exit from checkExit and carries the
	 * requested status back.
	 */
	private static class ExitException extends SecurityException {
		final int status;

		ExitException(int status) {
			this.status = status;
		}
	}

	private static int exitStatus(Runnable quit) {
		// Every other check is permitted, including removing this manager again; only an exit
		// throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitException(status);
			}
		});
		try {
			quit.run();
			return -1;
		} catch (ExitException e) {
			return e.status;
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void quitFinishesAndEndsProcess() {
		// quitgame finishes the activity and exits with status 0, while exitGame exits with status
		// 1.
		assertEquals(0, exitStatus(bridge::quitgame));
		assertTrue(activity.isFinishing());
		assertEquals(1, exitStatus(bridge::exitGame));
	}

	@Test
	public void analyticsReachTDUtil() {
		bridge.tongji("open");
		bridge.tongjiBeginLevel("3");
		bridge.tongjiCompletedLevel("3");
		bridge.tongjiFailedLevel("4", "boss");
		bridge.tongjiFailedLevel("5");
		// Level events are logged with their name in front; the one-argument failure ends with a
		// space and no reason.
		assertEquals(asList("open", "onLevelBegin 3", "onLevelComplete 3", "onLevelFailed 4 boss", "onLevelFailed 5 "),
				logs("qygad"));
	}

	@Test
	public void payResultsReachGame() {
		bridge.paySuccess();
		bridge.payFaild();
		assertEquals(asList("GameD.androidSend.buySuccess();", "GameD.androidSend.buyFaild();"),
				logs(Cocos2dxJavascriptJavaBridge.TAG));
	}

	@Test
	public void submitPostDataReturnsBodyOnlyOn200() throws Exception {
		final List<String> received = new ArrayList<String>();
		// Port 0 lets the system choose a free port; the handler records each request's content
		// type and body and answers ok, with status 200 only on /ok.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			in.transferTo(body);
			received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
			byte[] answer = "ok".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// A LinkedHashMap keeps parameter order, so the encoded body is predictable: space
			// becomes +, & becomes %26, and 中 becomes %E4%B8%AD.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("name", "a b&c");
			params.put("lang", "中");
			assertEquals("ok", JsBridge.submitPostData(base + "/ok", params, "UTF-8"));
			assertEquals("", JsBridge.submitPostData(base + "/fail", params, "UTF-8"));
			assertEquals("application/x-www-form-urlencoded name=a+b%26c&lang=%E4%B8%AD", received.get(0));
		} finally {
			server.stop(0);
		}
	}
}
