package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * An ad slot of the player.
 */
public interface IVideoAd {

	/**
	 * What the player hears of its ad.
	 */
	interface AdCallback {
		void onNoAd();
	}

	void setAdCallback(AdCallback callback);

	void loadAd(int mode, TVK_PlayerVideoInfo videoInfo, String defn, TVK_UserInfo userinfo);

	void closeAd();

	void release();

	boolean onTouchEvent(View v, MotionEvent event);

	boolean isAdMidPagePresent();

	void removeAdMidPage();
}
