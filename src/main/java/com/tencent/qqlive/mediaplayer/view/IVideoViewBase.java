package com.tencent.qqlive.mediaplayer.view;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.qqlive.mediaplayer.danmaku.view.DanmakuView;

/**
 * The player's view: two render views, one of them chosen to show the video.
 */
public interface IVideoViewBase {

	/**
	 * What the player hears of the chosen surfaces: a SurfaceHolder or a SurfaceTexture.
	 */
	interface IVideoViewCallBack {
		void onSurfaceCreated(Object surfaceHolder);

		void onSurfaceChanged(Object surfaceHolder);

		void onSurfaceDestroyed(Object surfaceHolder);
	}

	void onPaused();

	void onResume();

	void setViewCallBack(IVideoViewCallBack c);

	boolean isSurfaceReady();

	void chooseDisplayView(int viewID) throws Exception;

	void setFixedSize(int width, int height);

	void prepareRender();

	void stopRender();

	SurfaceHolder getSurfaceHolder();

	Surface getSurface();

	void setXYaxis(int XYaxis);

	void setScaleParam(int scaleType, int ratioType, float scale);

	void drawFrame(byte[] y, byte[] u, byte[] v, int width, int height, int strideW, int strideH, float rotationDegrees, boolean mirror);

	int getViewWidth();

	int getViewHeight();

	int getViewGroupHeith();

	int getViewGroupWidth();

	void resetView();

	void initDanma(DanmakuView danmaview);

	View getTextureView();
}
