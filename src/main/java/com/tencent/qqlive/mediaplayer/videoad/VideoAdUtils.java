/*
 * Logs at level 20, which LogUtil writes as an error, when the vid is null or empty; the method
 * only logs and returns.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

public class VideoAdUtils {

	public static void checkVideoInfo(TVK_PlayerVideoInfo videoInfo) {
		if (TextUtils.isEmpty(videoInfo.getVid())) {
			LogUtil.log("VideoAdUtils.java", 0, 20, "MediaPlayerMgr", "checkVideoInfo, vid is empty");
		}
	}
}
