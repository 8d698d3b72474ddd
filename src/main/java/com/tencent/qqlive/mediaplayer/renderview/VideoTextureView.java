/*
 * The TextureView twin of VideoSurfaceView. Sizing goes through a VideoMeasure that starts in mode
 * 0, and until a video size above zero is set, onMeasure takes the full sizes from the parent's
 * measure specs.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.TextureView;

/**
 * A TextureView that sizes itself to the video.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoTextureView extends TextureView {

	private VideoMeasure videoMeasure = new VideoMeasure(0);

	public VideoTextureView(Context context) {
		super(context);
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
