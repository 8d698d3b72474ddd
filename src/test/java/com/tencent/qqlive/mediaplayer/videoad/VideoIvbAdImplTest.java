/*
 * Tests VideoIvbAdImpl under Robolectric. It covers how the class builds its AdView from a
 * context, a player view and an optional handler, and what the ad request carries for a given
 * video and user. It also covers how the class behaves after release. Each test starts from a
 * fresh activity and player view, a cleared AdConfig singleton, and fixed sdtfrom and platform
 * values, so config changes do not carry from one test to the next. Request fields are read by
 * parsing the request's toString, and errors are found in the MediaPlayerMgr log.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoIvbAdImplTest {

	private Activity activity;
	private TVK_PlayerVideoView videoView;
	/**
	 * Counts the onNoAd calls made through countingCallback; JUnit makes a new instance per test,
	 * so each test starts at zero.
	 */
	private int noAds = 0;

	private final IVideoAd.AdCallback countingCallback = new IVideoAd.AdCallback() {
		@Override
		public void onNoAd() {
			noAds++;
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		videoView = new TVK_PlayerVideoView(activity);
		activity.setContentView(videoView);
		Utils.CONTEXT = activity.getApplicationContext();
		// Clears AdConfig's static mAdConfig by reflection so that getInstance builds a fresh
		// config in each test; otherwise the ads-off config from the play mode test would stay in
		// place.
		Field instance = AdConfig.class.getDeclaredField("mAdConfig");
		instance.setAccessible(true);
		instance.set(null, null);
		PlayerConfig.setSdtfrom("v5000");
		PlayerConfig.setPlatform("aphone");
	}

	/**
	 * Loads with index 2 and format shd. It then takes everything after the first { up to the last
	 * character, splits it on ", " and splits each pair at its first =. For example, X{vid=v,
	 * cid=c} gives vid=v and cid=c.
	 */
	private static Map<String, String> load(VideoIvbAdImpl ad, TVK_PlayerVideoInfo video, TVK_UserInfo user) {
		ad.loadAd(2, video, "shd", user);
		String text = ad.adView.getAdRequest().toString();
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.substring(text.indexOf('{') + 1, text.length() - 1).split(", ")) {
			fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		return fields;
	}

	/**
	 * Sets the hot point flag, which the play mode test shows turns playMode to 4 for types 2 and
	 * 4.
	 */
	private static TVK_PlayerVideoInfo video(int playType, String vid, String cid, boolean hotPoint) {
		TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo(playType, vid, cid);
		info.setHotPointVideo(hotPoint);
		return info;
	}

	/**
	 * True if any ERROR entry under the MediaPlayerMgr tag contains the text; entries logged
	 * earlier in the same test still count.
	 */
	private static boolean loggedError(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MediaPlayerMgr")) {
			if (item.type == Log.ERROR && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void constructsWithAHandlerNullOrAnotherObject() {
		// The third constructor argument becomes the ad service handler only when it is one; null
		// and a String both leave none.
		AdServiceHandler handler = new AdServiceHandler() {
		};
		VideoIvbAdImpl withHandler = new VideoIvbAdImpl(activity, videoView, handler);
		assertSame(handler, withHandler.adView.getAdServiceHandler());
		// The AdView is built on the player view's root context, and a listener is set whatever
		// the third argument was.
		assertSame(videoView.getRootView().getContext(), withHandler.adView.getContext());
		assertNotNull(withHandler.adView.getAdListener());

		assertNull(new VideoIvbAdImpl(activity, videoView, null).adView.getAdServiceHandler());
		VideoIvbAdImpl wrongType = new VideoIvbAdImpl(activity, videoView, "not a handler");
		assertNull(wrongType.adView.getAdServiceHandler());
		assertNotNull(wrongType.adView.getAdListener());
	}

	@Test
	public void loadAdSendsTheVideoAndTheUser() {
		TVK_PlayerVideoInfo info = video(2, "v0012", "v0012", false);
		info.setTypeID(3);
		info.setMiniWindow(true);
		VideoIvbAdImpl ad = new VideoIvbAdImpl(activity, videoView, null);

		Map<String, String> request = load(ad, info, new TVK_UserInfo("10001", "skey=abc"));

		assertEquals("v0012", request.get("vid"));
		// With vid and cid both v0012 the cid goes out empty; the last load shows that a null vid
		// sends cid c9 and logs a vid is empty error.
		assertEquals("", request.get("cid"));
		// adType is 5 for this ad, and zcIndex 2 is the first loadAd argument passed in by load.
		assertEquals("5", request.get("adType"));
		assertEquals("2", request.get("zcIndex"));
		assertEquals("10001", request.get("uin"));
		assertEquals("skey=abc", request.get("loginCookie"));
		assertEquals("shd", request.get("fmt"));
		assertEquals("3", request.get("typeId"));
		// Only the length of mid, 32 characters, is checked.
		assertEquals(32, request.get("mid").length());
		assertEquals("v5000", request.get("sdtfrom"));
		assertEquals("aphone", request.get("platform"));
		// Play type 2 without a hot point gives playMode 1, and this cookie login gives pu 1.
		assertEquals("1", request.get("playMode"));
		assertEquals("1", request.get("pu"));
		// setMiniWindow(true) on the video reaches the ad view as mini view.
		assertTrue(ad.adView.isMiniView());

		assertEquals("c9", load(ad, video(2, null, "c9", false), new TVK_UserInfo("1", "")).get("cid"));
		assertTrue(loggedError("vid is empty"));
	}

	@Test
	public void playModeFollowsThePlayTypeAndTheConfig() throws Exception {
		VideoIvbAdImpl ad = new VideoIvbAdImpl(activity, videoView, null);
		TVK_UserInfo user = new TVK_UserInfo("1", "");
		// Play type 3 or 4 gives 2, and a hot point video of type 2 or 4 gives 4; type 1 sends
		// live=1 with playMode 0.
		assertEquals("2", load(ad, video(3, "v", "c", false), user).get("playMode"));
		assertEquals("2", load(ad, video(4, "v", "c", false), user).get("playMode"));
		assertEquals("4", load(ad, video(4, "v", "c", true), user).get("playMode"));
		assertEquals("4", load(ad, video(2, "v", "c", true), user).get("playMode"));
		Map<String, String> live = load(ad, video(1, "v", "c", true), user);
		assertEquals("1", live.get("live"));
		assertEquals("0", live.get("playMode"));

		// Switches the ivb ad off for cid ivb-off only, so live type 1 on that cid gives 3 instead
		// of 0.
		MediaPlayerConfig.getAdConfig("ivb-off").ivbAdEnabled = false;
		assertEquals("3", load(ad, video(1, "v", "ivb-off", false), user).get("playMode"));

		// Feeds AdConfig an XML document with ad set to false; after that even an ordinary type 2
		// video gets playMode 3.
		AdConfig.getInstance().updateSharedPreferences(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new ByteArrayInputStream("<root><config><expiredtime>60</expiredtime></config><controller><ad>false</ad></controller></root>".getBytes("UTF-8"))));
		assertEquals("3", load(ad, video(2, "v", "c", false), user).get("playMode"));
	}

	@Test
	public void puFollowsTheLogin() {
		VideoIvbAdImpl ad = new VideoIvbAdImpl(activity, videoView, null);
		TVK_UserInfo user = new TVK_UserInfo("1", "");
		// With an empty cookie and no token pu is 0, an access token makes it 1, and VIP on top of
		// the token makes it 2.
		assertEquals("0", load(ad, video(2, "v", "c", false), user).get("pu"));
		user.setAccessToken("token");
		assertEquals("1", load(ad, video(2, "v", "c", false), user).get("pu"));
		user.setVip(true);
		assertEquals("2", load(ad, video(2, "v", "c", false), user).get("pu"));
	}

	@Test
	public void loadAfterReleaseMakesANewAdViewWithTheListener() {
		VideoIvbAdImpl ad = new VideoIvbAdImpl(activity, videoView, null);
		AdView first = ad.adView;
		// release drops the AdView and clears its listener.
		ad.release();
		assertNull(ad.adView);
		assertNull(first.getAdListener());

		ad.setAdCallback(countingCallback);
		// The next loadAd builds a new AdView on the player view's root context with the listener
		// attached again, which the single onNoAd count confirms.
		ad.loadAd(1, video(2, "v", "c", false), "hd", new TVK_UserInfo("1", ""));
		assertNotSame(first, ad.adView);
		assertSame(videoView.getRootView().getContext(), ad.adView.getContext());
		assertEquals(1, noAds);
	}

	@Test
	public void noAdReachesTheCallback() {
		VideoIvbAdImpl ad = new VideoIvbAdImpl(activity, videoView, null);
		// This first load runs before any callback is set and must not fail; only the second load
		// is counted, so noAds is 1.
		ad.loadAd(1, video(2, "v", "c", false), "hd", new TVK_UserInfo("1", ""));
		ad.setAdCallback(countingCallback);
		ad.loadAd(1, video(2, "v", "c", false), "hd", new TVK_UserInfo("1", ""));
		assertEquals(1, noAds);
	}

	@Test
	public void adViewActionsWithTheViewAndAfterRelease() {
		VideoIvbAdImpl ad = new VideoIvbAdImpl(activity, videoView, null);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// While the AdView exists, these calls return false and log no adview is null error.
		ad.closeAd();
		assertFalse(ad.onTouchEvent(videoView, touch));
		assertFalse(ad.isAdMidPagePresent());
		ad.removeAdMidPage();
		assertFalse(loggedError("adview is null"));

		// After release adView is null: the calls return false without throwing, and each mid page
		// call logs its own error.
		ad.release();
		ad.closeAd();
		assertFalse(ad.onTouchEvent(videoView, touch));
		assertFalse(ad.isAdMidPagePresent());
		assertTrue(loggedError("Ad IsAdMidPagePresent adview is null"));
		ad.removeAdMidPage();
		assertTrue(loggedError("Ad RemoveAdMidPage adview is null"));
	}
}
