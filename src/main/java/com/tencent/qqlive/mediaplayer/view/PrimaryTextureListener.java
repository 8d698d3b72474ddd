/*
 * Keeps the readiness of a TVK_PlayerVideoView_Scroll's primary texture in its primaryReady field.
 */
package com.tencent.qqlive.mediaplayer.view;

class PrimaryTextureListener extends ThirdTextureListener {

	PrimaryTextureListener(TVK_PlayerVideoView_Scroll view) {
		super(view);
	}

	@Override
	void setReady(boolean ready) {
		view.primaryReady = ready;
	}
}
