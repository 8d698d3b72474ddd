/*
 * Records each surface callback the player view makes, in order, as an event name plus the object
 * passed with it. The view tests compare both lists with what they expect.
 */
package com.tencent.qqlive.mediaplayer.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's part: notes each surface event with the object it came with.
 */
class RecordingViewCallBack implements IVideoViewBase.IVideoViewCallBack {

	/**
	 * Kept in step with surfaces: the same index in both lists belongs to one callback.
	 */
	final List<String> events = new ArrayList<String>();
	final List<Object> surfaces = new ArrayList<Object>();

	@Override
	public void onSurfaceCreated(Object surfaceHolder) {
		events.add("created");
		surfaces.add(surfaceHolder);
	}

	@Override
	public void onSurfaceChanged(Object surfaceHolder) {
		events.add("changed");
		surfaces.add(surfaceHolder);
	}

	@Override
	public void onSurfaceDestroyed(Object surfaceHolder) {
		events.add("destroyed");
		surfaces.add(surfaceHolder);
	}
}
