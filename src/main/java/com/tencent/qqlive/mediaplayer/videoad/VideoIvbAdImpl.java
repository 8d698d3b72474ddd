/*
 * Wraps an AdView to request and show an in-video ad for the current video, and forwards touch
 * events and landing-page queries to it. The constructor builds the AdView against the video
 * view's root context and attaches the shared listener and a service handler. loadAd then builds
 * an AdRequest from video, user and config data and hands it to the view. release() drops the
 * view, after which loadAd builds a new one on demand, while closeAd, touch and landing-page calls
 * do nothing.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.omg.stat.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VideoIvbAdImpl implements IVideoAd {

	private Context context = null;
	IVideoViewBase videoView = null;

	AdCallback adCallback = null;

	/**
	 * One listener instance is reused for every AdView this object creates, including one rebuilt
	 * in loadAd after release.
	 */
	private AdListener adListener = new IvbAdListener(this);

	AdView adView = null;

	public VideoIvbAdImpl(Context context, IVideoViewBase videoview, Object object) {
		this.context = context;
		this.videoView = videoview;

		Context adContext = null;
		if (videoView != null) {
			// The cast requires the video view to be a ViewGroup; both views in this document
			// extend FrameLayout. The root view's context ties the ad view to the window hosting
			// the player rather than to the context passed in.
			adContext = ((ViewGroup) videoView).getRootView().getContext();
		} else {
			adContext = this.context;
		}

		adView = new AdView(adContext);

		adView.setAdListener(adListener);
		// A null object casts fine and sets a null handler; an object of another type throws
		// ClassCastException, which is only logged, so the view keeps no handler.
		try {
			AdServiceHandler handler = (AdServiceHandler) object;
			adView.setAdServieHandler(handler);
		} catch (Exception e) {
			LogUtil.log("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr",
					"setAdServerHandler, error,: " + e.toString());
		}
	}

	@Override
	public void setAdCallback(AdCallback callback) {
		adCallback = callback;
	}

	/**
	 * videoInfo and userinfo must be non-null, as both are dereferenced at once.
	 */
	@Override
	public void loadAd(int mode, TVK_PlayerVideoInfo videoInfo, String defn, TVK_UserInfo userinfo) {

		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();

		// When the video id equals the collection id the cid is sent empty, e.g. vid "x" with cid
		// "x" gives cid ""; the config lookup below still uses the unmodified cid from videoInfo.
		if (vid != null && vid.equals(cid)) {
			cid = "";
		}

		MediaPlayerConfig.AdConfig configValue = MediaPlayerConfig.getAdConfig(videoInfo.getCid());

		configValue.refresh();

		LogUtil.log("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr",
				"load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: " + userinfo.getUin() + ", isVip: " + userinfo.isVip() + ", index: " + mode);

		VideoAdUtils.checkVideoInfo(videoInfo);

		AdRequest request = new AdRequest(vid, cid, 5);
		request.setZCIndex(mode);
		request.setUin(userinfo.getUin());
		request.setLoginCookie(userinfo.getLoginCookie());
		request.setFmt(defn);
		request.setTypeId(videoInfo.getTypeID());  
		request.setMid(StatConfig.getMid(context));
		request.setSdtfrom(PlayerConfig.getSdtfrom());
		request.setPlatform(PlayerConfig.getPlatform());

		// With both flags on, play type 1 sets live instead of a play mode, types 3 or 4 give mode
		// 2 and other types mode 1, and a hot-point video gives mode 4 in either of the last two
		// branches; e.g. type 3, not hot-point, gives 2. With either flag off the mode is 3.
		if (configValue.adEnabled && configValue.ivbAdEnabled) {

			if (1 == videoInfo.getPlayType()) {
				request.setLive(1);
			} else if (3 == videoInfo.getPlayType()
					|| 4 == videoInfo.getPlayType()) {
				if (videoInfo.isHotPointVideo()) {
					request.setPlayMode(4);
				} else {
					request.setPlayMode(2);
				}
			} else {
				if (videoInfo.isHotPointVideo()) {
					request.setPlayMode(4);
				} else {
					request.setPlayMode(1);
				}
			}
		} else {
			LogUtil.log("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr", "load pause Ad, config closed");
			request.setPlayMode(3);
		}

		// A user counts as logged in with a non-empty access token or login cookie: VIP then gives
		// 2 and non-VIP 1, while no credential gives 0 whatever isVip returns.
		if ((!TextUtils.isEmpty(userinfo.getAccessToken()))
				|| (!TextUtils.isEmpty(userinfo.getLoginCookie()))) {
			if (userinfo.isVip()) {
				request.setPu(2);
			} else {
				request.setPu(1);
			}
		} else {
			request.setPu(0);
		}

		// adView is null only after release(); the view rebuilt here gets the listener, but no
		// service handler is set on it in this method.
		if (adView == null) {
			
			Context adContext = null;

			if (videoView != null) {
				adContext = ((ViewGroup) videoView).getRootView().getContext();
			} else {
				adContext = this.context;
			}

			adView = new AdView(adContext);

		}
		adView.setAdListener(adListener);

		if (videoInfo.isMiniWindow()) {
			adView.setMiniView(true);
		} else {
			adView.setMiniView(false);
		}

		adView.loadAd(request);

	}

	@Override
	public void closeAd() {
		LogUtil.log("VideoIvbAdImpl.java", 0, 40, "MediaPlayerMgr", "closeAd");
		if (adView != null) {
			adView.close();
		}
	}

	@Override
	public void release() {
		if (adView != null) {
			// Clearing the listener first stops the dropped view from calling back into this
			// object.
			adView.setAdListener(null);
			adView = null;
		}
	}

	@Override
	public boolean onTouchEvent(View v, MotionEvent event) {
		if (adView != null) {
			return adView.onTouchEvent(v, event);
		} else {
			return false;
		}

	}

	@Override
	public boolean isAdMidPagePresent() {
		boolean isPresent = false;
		if (adView == null) {
			LogUtil.log("VideoIvbAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad IsAdMidPagePresent adview is null");
		} else {
			// True only when a view exists and it reports an open landing view.
			if (adView.hasLandingView()) {
				isPresent = true;
			}
		}
		return isPresent;
	}

	@Override
	public void removeAdMidPage() {
		if (adView == null) {
			LogUtil.log("VideoIvbAdImpl.java", 0, 20, "MediaPlayerMgr", "Ad RemoveAdMidPage adview is null");
		} else {
			if (adView.hasLandingView()) {
				adView.closeLandingView();
			}
		}

	}

}
