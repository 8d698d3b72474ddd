package com.tencent.ads.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's ad view, an ad service that is not rebuilt here. It keeps what it is
 * given, and every load tells its listener that no ad came; no ad is ever shown.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private AdServiceHandler adServiceHandler;
    private boolean miniView;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdServieHandler(AdServiceHandler handler) {
        adServiceHandler = handler;
    }

    public AdServiceHandler getAdServiceHandler() {
        return adServiceHandler;
    }

    public void setMiniView(boolean miniView) {
        this.miniView = miniView;
    }

    public boolean isMiniView() {
        return miniView;
    }

    public void loadAd(AdRequest request) {
        adRequest = request;
        Log.d("AdView", "loadAd " + request);
        if (adListener != null) {
            adListener.onNoAd();
        }
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    public boolean hasLandingView() {
        return false;
    }

    public void close() {
    }

    public void closeLandingView() {
    }
}
