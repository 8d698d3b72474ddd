/*
 * Keeps the readiness of a TVK_PlayerVideoView's primary surface in its primaryReady field.
 */
package com.tencent.qqlive.mediaplayer.view;

class PrimarySurfaceCallback extends ThirdSurfaceCallback {

	PrimarySurfaceCallback(TVK_PlayerVideoView view) {
		super(view);
	}

	@Override
	void setReady(boolean ready) {
		view.primaryReady = ready;
	}
}
