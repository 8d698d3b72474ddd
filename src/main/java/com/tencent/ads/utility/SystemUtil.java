/*
 * Gives pf as "atv" for a TV app and "aphone" otherwise, and the app's version code as text, or ""
 * when the package lookup fails.
 */
package com.tencent.ads.utility;

import android.content.pm.PackageInfo;

public class SystemUtil {

    public static String getPf() {
        return AdSetting.getApp() == AdSetting.APP.TV ? "atv" : "aphone";
    }

    public static String getAppVersionCode() {
        try {
            PackageInfo info = Utils.CONTEXT.getPackageManager().getPackageInfo(Utils.CONTEXT.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
