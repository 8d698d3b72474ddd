package com.tencent.qqlive.mediaplayer.danmaku.view;

import android.view.View;

/**
 * A danmaku (comment overlay) view, handed in by the player view's caller.
 */
public interface DanmakuView {
	View getView();
}
