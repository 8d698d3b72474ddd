/*
 * Keeps two switches: a static default for whether ads are on, and whether mma is used on the one
 * shared instance; both start true and take any value without checks.
 */
package com.tencent.ads.service;

/**
 * The app's own ad choices.
 */
public class AppAdConfig {

    private static final AppAdConfig instance = new AppAdConfig();
    private static boolean adDefaultOn = true;

    private boolean useMma = true;

    public static AppAdConfig getInstance() {
        return instance;
    }

    public static boolean isAdDefaultOn() {
        return adDefaultOn;
    }

    public static void setAdDefaultOn(boolean on) {
        adDefaultOn = on;
    }

    public boolean isUseMma() {
        return useMma;
    }

    public void setUseMma(boolean use) {
        useMma = use;
    }
}
