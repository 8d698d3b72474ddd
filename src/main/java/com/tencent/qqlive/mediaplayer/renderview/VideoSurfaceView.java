/*
 * A SurfaceView that takes its measured size from a VideoMeasure. The setters only store the video
 * size, the fit mode and the scale there, and onMeasure asks it for width and height, so changes
 * show at the next measure pass.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView that sizes itself to the video.
 */
public class VideoSurfaceView extends SurfaceView {

	private VideoMeasure videoMeasure = null;

	public VideoSurfaceView(Context context, boolean surfaceViewOnTop, boolean fullScreenPlay) {
		super(context);
		// Full-screen play starts filling the space given.
		videoMeasure = new VideoMeasure(fullScreenPlay ? 1 : 0);
		// Only an explicit request puts the surface above the window; otherwise its default order
		// stays.
		if (surfaceViewOnTop) {
			setZOrderOnTop(true);
		}
	}

	public void setVideoWidthAndHeight(int width, int height) {
		videoMeasure.setVideoWidthAndHeight(width, height);
	}

	public void setXYaxis(int xyAxis) {
		videoMeasure.setXYaxis(xyAxis);
	}

	public void setScaleParam(int scaleType, int ratioType, float scale) {
		videoMeasure.setScaleParam(scaleType, ratioType, scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = videoMeasure.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}
}
