/*
 * Forwards each SurfaceHolder event to the view's callback, passing the holder itself. setReady
 * stores the new readiness first, so the flag is current when the player hears of the event. The
 * callback is read on every event; with none set, only readiness changes.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.view.SurfaceHolder;

/**
 * Tells the player of a surface of a TVK_PlayerVideoView; the subclasses also keep its readiness.
 */
class ThirdSurfaceCallback implements SurfaceHolder.Callback {

	final TVK_PlayerVideoView view;

	ThirdSurfaceCallback(TVK_PlayerVideoView view) {
		this.view = view;
	}

	void setReady(boolean ready) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setReady(true);
		if (view.callback != null) {
			view.callback.onSurfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (view.callback != null) {
			view.callback.onSurfaceChanged(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		setReady(false);
		if (view.callback != null) {
			view.callback.onSurfaceDestroyed(holder);
		}
	}
}
