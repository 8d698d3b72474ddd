package com.tencent.qqlive.mediaplayer.renderview;

import android.view.View;

/**
 * The size of a render view, from the video's size and the space it is given.
 */
class VideoMeasure {

	private int videoWidth = 0;
	private int videoHeight = 0;

	/**
	 * 0 keeps the video's ratio inside the space, 1 fills the space, 2 keeps the ratio and covers it.
	 */
	private int xyAxis = 0;

	private int scaleType = 0;

	/**
	 * 0 keeps the video's ratio, 1 shows 4:3, 2 shows 16:9.
	 */
	private int ratioType = 0;

	private float scale = 1.0f;

	VideoMeasure(int xyAxis) {
		this.xyAxis = xyAxis;
	}

	void setVideoWidthAndHeight(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	void setXYaxis(int xyAxis) {
		this.xyAxis = xyAxis;
	}

	void setScaleParam(int scaleType, int ratioType, float scale) {
		this.scaleType = scaleType;
		this.ratioType = ratioType;
		this.scale = scale;
	}

	/**
	 * @return the width and the height
	 */
	int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (videoWidth <= 0 || videoHeight <= 0) {
			return new int[] { width, height };
		}

		float ratio = (float) videoWidth / videoHeight;
		if (ratioType == 1) {
			ratio = 4.0f / 3;
		} else if (ratioType == 2) {
			ratio = 16.0f / 9;
		}

		float w = width;
		float h = height;
		// Whether the space is wider than the picture: fitting then keeps its height, covering its width.
		boolean wider = width > height * ratio;
		if ((xyAxis == 0 && wider) || (xyAxis == 2 && !wider)) {
			w = height * ratio;
		} else if (xyAxis == 0 || xyAxis == 2) {
			h = width / ratio;
		}

		if (scaleType != 0) {
			w *= scale;
			h *= scale;
		}
		return new int[] { Math.round(w), Math.round(h) };
	}
}
