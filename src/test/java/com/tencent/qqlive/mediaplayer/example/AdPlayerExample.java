/*
 * Walks through what an app does with the library under Robolectric and prints each step. It
 * points AdConfig at a local ConfigServer and runs a config update. It then sets up a
 * TVK_PlayerVideoView whose two surfaces are created, showing a 1280x720 video in an 800x600 box.
 * Finally it loads an ivb ad through VideoIvbAdImpl and prints what the AdView tag logged.
 * Utils.CONTEXT is set first because the preferences edit in step 1 goes through it.
 */
package com.tencent.qqlive.mediaplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tencent.ads.mma.api.Countly;
import com.tencent.ads.network.ConfigServer;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;
import com.tencent.qqlive.mediaplayer.videoad.IVideoAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAdImpl;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What an app does with the library, step by step, under Robolectric: mvn -B test -Dtest=AdPlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlayerExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.CONTEXT = activity.getApplicationContext();

		System.out.println("1. Ad configuration from the config server");
		ConfigServer server = new ConfigServer();
		// The answer puts the feedback, MMA config and exception URLs on this same local server;
		// the ad, duration and expiredtime values are what step 1 then reads back from AdConfig.
		server.setAnswer("<root><config><expiredtime>600</expiredtime><feedback>" + server.url("/confstat/?") + "</feedback>"
				+ "<mmaconfig>" + server.url("/mma") + "</mmaconfig></config>"
				+ "<controller><ad>true</ad><duration>90</duration><usemma>true</usemma></controller>"
				+ "<server><exceptionurl>" + server.url("/exception/") + "</exceptionurl></server></root>");
		// Stores updateurl in the ads.service.AdConfiguration preferences, so the update below
		// sends its request to the local server.
		Utils.CONTEXT.getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE).edit()
				.putString("updateurl", server.url("/dynamic/?")).commit();
		AdConfig.getInstance().update(true);
		// Waits up to 10 seconds; takeRequest gives null if no request came, and reading
		// request.path would then throw.
		ConfigServer.Request request = server.takeRequest(10000);
		System.out.println("   the server got " + request.path + " with " + request.body);
		// Polls every 20 ms, at most 500 times (about 10 seconds), until Countly holds a config
		// URL; if none arrives the print below just shows null.
		for (int i = 0; i < 500 && Countly.sharedInstance().getConfigUrl() == null; i++) {
			Thread.sleep(20);
		}
		AdConfig config = AdConfig.getInstance();
		System.out.println("   ad on: " + config.isOpenAd() + ", duration: " + config.getDuration() + ", expired time: "
				+ config.getExpiredTime() + ", MMA config: " + Countly.sharedInstance().getConfigUrl());
		// Stopped only after the request and the config have been read; stop(0) closes it at once.
		server.stop();

		System.out.println("2. The player view");
		TVK_PlayerVideoView videoView = new TVK_PlayerVideoView(activity);
		activity.setContentView(videoView);
		videoView.setViewCallBack(new IVideoViewBase.IVideoViewCallBack() {
			@Override
			public void onSurfaceCreated(Object surfaceHolder) {
				System.out.println("   player heard: surface created");
			}

			@Override
			public void onSurfaceChanged(Object surfaceHolder) {
				System.out.println("   player heard: surface changed");
			}

			@Override
			public void onSurfaceDestroyed(Object surfaceHolder) {
				System.out.println("   player heard: surface destroyed");
			}
		});
		// The window's part: the surfaces are created.
		for (int i = 0; i < 2; i++) {
			SurfaceView surfaceView = (SurfaceView) videoView.getChildAt(i);
			for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surfaceView.getHolder());
			}
		}
		// The display view is chosen before sizing, so the fixed size and layout apply to that
		// view.
		videoView.chooseDisplayView(1);
		videoView.setFixedSize(1280, 720);
		// A 1280x720 video in an exact 800x600 box keeps its 16:9 ratio: the width is 800 and the
		// height is 800*720/1280 = 450.
		videoView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		videoView.layout(0, 0, 800, 600);
		System.out.println("   surface ready: " + videoView.isSurfaceReady() + "; a 1280x720 video in 800x600 shows at "
				+ videoView.getViewWidth() + "x" + videoView.getViewHeight());

		System.out.println("3. The ivb ad");
		// These two values go into the ad request as its sdtfrom and platform fields.
		PlayerConfig.setSdtfrom("v5000");
		PlayerConfig.setPlatform("aphone");
		// The null third argument leaves the ad view without a service handler.
		VideoIvbAdImpl ivbAd = new VideoIvbAdImpl(activity, videoView, null);
		ivbAd.setAdCallback(new IVideoAd.AdCallback() {
			@Override
			public void onNoAd() {
				System.out.println("   ad callback heard: no ad");
			}
		});
		TVK_UserInfo user = new TVK_UserInfo("10001", "skey=abc");
		user.setVip(true);
		// Loads with index 1, play type 2, vid v0012abc, cid c7 and format shd; in the ad tests
		// such a load ends in one onNoAd call.
		ivbAd.loadAd(1, new TVK_PlayerVideoInfo(2, "v0012abc", "c7"), "shd", user);
		// ShadowLog keeps what was logged, so every message under the AdView tag can be printed
		// after the load.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView")) {
			System.out.println("   the ad view was given: " + item.msg);
		}
	}
}
