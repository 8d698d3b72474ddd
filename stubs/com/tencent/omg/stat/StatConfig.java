package com.tencent.omg.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the statistics SDK: the device's mid is made once and kept in SharedPreferences.
 */
public class StatConfig {

    private static final String PREFERENCES = "omg.stat";
    private static final String KEY_MID = "mid";

    public static synchronized String getMid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String mid = preferences.getString(KEY_MID, null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_MID, mid).commit();
        }
        return mid;
    }
}
