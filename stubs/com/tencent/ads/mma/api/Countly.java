package com.tencent.ads.mma.api;

import android.content.Context;

/**
 * Stand-in for the MMA ad measurement SDK, an ad service that is not rebuilt here.
 * init keeps what it is given and fetches nothing.
 */
public class Countly {

    private static final Countly instance = new Countly();

    private Context context;
    private String configUrl;

    public static Countly sharedInstance() {
        return instance;
    }

    public void init(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getConfigUrl() {
        return configUrl;
    }
}
