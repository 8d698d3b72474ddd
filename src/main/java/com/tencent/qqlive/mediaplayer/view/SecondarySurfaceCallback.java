/*
 * Keeps the readiness of a TVK_PlayerVideoView's secondary surface in its secondaryReady field.
 */
package com.tencent.qqlive.mediaplayer.view;

class SecondarySurfaceCallback extends ThirdSurfaceCallback {

	SecondarySurfaceCallback(TVK_PlayerVideoView view) {
		super(view);
	}

	@Override
	void setReady(boolean ready) {
		view.secondaryReady = ready;
	}
}
