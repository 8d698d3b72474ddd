package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.ads.view.AdListener;

/**
 * Passes the AdView's events on to the ivb ad's callback.
 */
public class IvbAdListener implements AdListener {

	private VideoIvbAdImpl ivbAd = null;

	public IvbAdListener(VideoIvbAdImpl ivbAd) {
		this.ivbAd = ivbAd;
	}

	@Override
	public void onNoAd() {
		if (ivbAd.adCallback != null) {
			ivbAd.adCallback.onNoAd();
		}
	}
}
