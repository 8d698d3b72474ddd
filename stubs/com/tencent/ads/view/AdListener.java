package com.tencent.ads.view;

/**
 * Stand-in for the ad SDK's AdView listener, an ad service that is not rebuilt here.
 */
public interface AdListener {

    /**
     * The request got no ad.
     */
    void onNoAd();
}
