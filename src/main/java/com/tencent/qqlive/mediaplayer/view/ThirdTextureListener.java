/*
 * Forwards texture events to the view's callback, passing the SurfaceTexture itself. setReady
 * stores the new readiness first, so the flag is current when the player hears of the event; with
 * no callback set, only readiness changes.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Tells the player of a texture of a TVK_PlayerVideoView_Scroll; the subclasses also keep its
 * readiness.
 */
class ThirdTextureListener implements TextureView.SurfaceTextureListener {

	final TVK_PlayerVideoView_Scroll view;

	ThirdTextureListener(TVK_PlayerVideoView_Scroll view) {
		this.view = view;
	}

	void setReady(boolean ready) {
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		setReady(true);
		if (view.callback != null) {
			view.callback.onSurfaceCreated(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (view.callback != null) {
			view.callback.onSurfaceChanged(surface);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		setReady(false);
		if (view.callback != null) {
			view.callback.onSurfaceDestroyed(surface);
		}
		// Returning true lets TextureView release the SurfaceTexture after this call, so the
		// player must not keep using it.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
