package com.tencent.ads.utility;

/**
 * The app's settings for the ad SDK. The app sets them before AdConfig is first used.
 */
public class AdSetting {

    public enum APP {
        PHONE, TV
    }

    /**
     * A TV app's own domain; when set, AdConfig sends every request to it.
     */
    public static String CLIENT_DOMAIN = null;

    private static APP app = APP.PHONE;
    private static String chid = "";

    public static APP getApp() {
        return app;
    }

    public static void setApp(APP value) {
        app = value;
    }

    public static String getChid() {
        return chid;
    }

    public static void setChid(String value) {
        chid = value;
    }
}
