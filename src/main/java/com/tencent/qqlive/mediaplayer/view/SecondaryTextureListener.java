/*
 * Keeps the readiness of a TVK_PlayerVideoView_Scroll's secondary texture in its secondaryReady
 * field.
 */
package com.tencent.qqlive.mediaplayer.view;

class SecondaryTextureListener extends ThirdTextureListener {

	SecondaryTextureListener(TVK_PlayerVideoView_Scroll view) {
		super(view);
	}

	@Override
	void setReady(boolean ready) {
		view.secondaryReady = ready;
	}
}
