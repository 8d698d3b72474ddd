package com.tencent.ads.utility;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * The app's context; the app sets it before it uses the ad classes.
     */
    public static Context CONTEXT = null;

    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The device and app facts sent with a request to the ad servers, as URL-encoded pairs.
     * A non-null extra is appended to them.
     */
    public static String getUserData(String extra) {
        StringBuilder data = new StringBuilder("os=android");
        appendPair(data, "osv", Build.VERSION.RELEASE);
        appendPair(data, "model", Build.MODEL);
        appendPair(data, "appname", CONTEXT.getPackageName());
        if (extra != null) {
            data.append('&').append(extra);
        }
        return data.toString();
    }

    private static void appendPair(StringBuilder data, String key, String value) {
        data.append('&').append(key).append('=').append(urlEncode(value));
    }

    /**
     * value encoded for a URL query; null gives "".
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
