/*
 * Wraps android.util.Log; errors and untagged debug lines share one fixed tag, and a null message
 * is written as "null".
 */
package com.tencent.ads.utility;

import android.util.Log;

public class SLog {

    private static final String TAG = "AdSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
