/*
 * Hosts two stacked SurfaceViews inside a FrameLayout and lets the player pick which one renders
 * video, hand out its Surface or SurfaceHolder, and resize or rescale it. displayViewId selects
 * the target: 1 the primary view, 2 the secondary, 3 neither; chooseDisplayView and resetView
 * change it together with the views' visibility. Most accessors also require the matching
 * readiness flag, so until that flag is true for the chosen view they return null or 0 or do
 * nothing. The surface callbacks are built with this instance.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.danmaku.view.DanmakuView;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;
import com.tencent.qqlive.mediaplayer.renderview.VideoSurfaceView;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

public class TVK_PlayerVideoView extends FrameLayout implements IVideoViewBase {

	private Context context = null;

	private VideoSurfaceView primaryPlayerView = null;
	private VideoSurfaceView secondaryPlayerView = null;
	
	/**
	 * The callback, readiness flags and displayViewId have package access, so classes in this
	 * package, such as the surface callbacks built with this instance, can read or change them.
	 */
	IVideoViewBase.IVideoViewCallBack callback = null;
	boolean primaryReady = false;
	boolean secondaryReady = false;

	/**
	 * Starts true and is set false by the first successful chooseDisplayView.
	 */
	boolean defaultDisplay = true;

	/**
	 * Starts at 1, so the primary view is the target before any chooseDisplayView call.
	 */
	int displayViewId = 1;

	public TVK_PlayerVideoView(Context context) {
		super(context);
		this.context = context;
		setupViews(false, false);
	}

	public TVK_PlayerVideoView(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so both XML constructors build the views with
		// surfaceViewOnTop and fullScreenPlay false.
		this(context, attrs, 0);
	}

	public TVK_PlayerVideoView(Context context, boolean surfaceViewOnTop, boolean fullScreenPlay) {
		super(context);
		this.context = context;
		setupViews(surfaceViewOnTop, fullScreenPlay);
	}

	public TVK_PlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupViews(false, false);
	}

	/**
	 * The callback fields are declared below, but field initializers run before any constructor
	 * body, so they are non-null here. Both views get the same flags and centered match-parent
	 * params; the secondary is added last, so it follows the primary in child order.
	 */
	private void setupViews(boolean surfaceViewOnTop, boolean fullScreenPlay) {
		FrameLayout.LayoutParams frameLayoutParams_MatchParent = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout.LayoutParams frameLayoutParams_Center = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayoutParams_Center.gravity = Gravity.CENTER;

		primaryPlayerView = new VideoSurfaceView(context, surfaceViewOnTop, fullScreenPlay);
		secondaryPlayerView = new VideoSurfaceView(context, surfaceViewOnTop, fullScreenPlay);

		primaryPlayerView.getHolder().addCallback(primaryCallback);
		secondaryPlayerView.getHolder().addCallback(secondaryCallback);

		this.setLayoutParams(frameLayoutParams_MatchParent);

		addView(primaryPlayerView, frameLayoutParams_Center);
		addView(secondaryPlayerView, frameLayoutParams_Center);
		
	}

	/**
	 * surface change callback
	 */

	private SurfaceHolder.Callback primaryCallback = new PrimarySurfaceCallback(this);

	private SurfaceHolder.Callback secondaryCallback = new SecondarySurfaceCallback(this);
	
	private SurfaceHolder.Callback thirdCallback = new ThirdSurfaceCallback(this);

	@Override
	public void onPaused() {
	}

	@Override
	public void onResume() {
		
	}
	
	@Override
	public void setViewCallBack(IVideoViewBase.IVideoViewCallBack c) {
		callback = c;
	}


	@Override
	public boolean isSurfaceReady() {
		return (displayViewId == 1 && primaryReady) || (displayViewId == 2 && secondaryReady);
	}

	@Override
	public void chooseDisplayView(int viewID) throws Exception {
		LogUtil.log("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr", "chooseDisplayView, viewID: " + viewID);
		
		// Each id sets both visibilities so that one view or none is shown; an unknown id throws
		// before any field changes, leaving displayViewId as it was.
		if (viewID == 1) {
			primaryPlayerView.setVisibility(View.VISIBLE);
			secondaryPlayerView.setVisibility(View.GONE);
		} else if (viewID == 2) {
			secondaryPlayerView.setVisibility(View.VISIBLE);
			primaryPlayerView.setVisibility(View.GONE);
		} else if (viewID == 3) {
			secondaryPlayerView.setVisibility(View.GONE);
			primaryPlayerView.setVisibility(View.GONE);
		} else {
			throw new Exception("chooseView failed, not contain this view");
		}
		defaultDisplay = false;
		displayViewId = viewID;
	}

	// set size of player view
	@Override
	public void setFixedSize(int width, int height) {
		// Does nothing unless the chosen view's surface is ready.
		if (displayViewId == 1 && primaryReady) {
			primaryPlayerView.setVideoWidthAndHeight(width, height);
			// Both the view's recorded video size and the holder's buffer size are set, then a
			// layout pass is requested to apply them.
			primaryPlayerView.getHolder().setFixedSize(width, height);
			primaryPlayerView.requestLayout();
		} else if (displayViewId == 2 && secondaryReady) {
			secondaryPlayerView.setVideoWidthAndHeight(width, height);
			secondaryPlayerView.getHolder().setFixedSize(width, height);
			secondaryPlayerView.requestLayout();
		}
	}

	@Override
	public void prepareRender() {
		if (displayViewId == 1) {
		} else if (displayViewId == 2) {
		} else if (displayViewId == 3) {
		}
	}
	
	@Override
	public void stopRender() {
		if (displayViewId == 1) {
		} else if (displayViewId == 2) {
		} else if (displayViewId == 3) {
		}
	}

	@Override
	public SurfaceHolder getSurfaceHolder() {
		SurfaceHolder holder = null;
		// These are two separate ifs, but displayViewId holds one value, so at most one matches;
		// the result is null for id 3 or when the chosen view's surface is not ready.
		if (displayViewId == 1 && primaryReady) {
			holder = primaryPlayerView.getHolder();
		} 
		if (displayViewId == 2 && secondaryReady) {
			holder = secondaryPlayerView.getHolder();
		} 
		return holder;
	}

	@Override
	public Surface getSurface() {
		Surface surface = null;
		if (displayViewId == 1 && primaryReady) {
			surface = primaryPlayerView.getHolder().getSurface();
		} 
		if (displayViewId == 2 && secondaryReady) {
			surface = secondaryPlayerView.getHolder().getSurface();
		}
		return surface;
	}
	
	
	
	@Override
	public void setXYaxis(int XYaxis) {
		// Both views store the setting so that a later switch keeps it; only the shown view is
		// laid out again, here without the readiness check, and id 3 lays out nothing.
		primaryPlayerView.setXYaxis(XYaxis);
		secondaryPlayerView.setXYaxis(XYaxis);
		
		if (displayViewId == 1) {
			primaryPlayerView.requestLayout();
		} else if (displayViewId == 2) {
			secondaryPlayerView.requestLayout();
		} else if (displayViewId == 3) {
			
		}
	}

	@Override
	public void setScaleParam(int scaleType, int ratioType, float scale) {
		primaryPlayerView.setScaleParam(scaleType, ratioType, scale);
		secondaryPlayerView.setScaleParam(scaleType, ratioType, scale);
		
		// Unlike setXYaxis, the layout pass here also waits for the chosen surface to be ready,
		// though both views still store the parameters.
		if (displayViewId == 1 && primaryReady) {
			primaryPlayerView.requestLayout();
		} else if (displayViewId == 2 && secondaryReady) {
			secondaryPlayerView.requestLayout();
		}
	}

	@Override
	public void drawFrame(byte[] y, byte[] u, byte[] v,  int width, int height,  int strideW, int strideH, float rotationDegrees, boolean mirror) {
		if (displayViewId == 1) {
		} else if (displayViewId == 2) {
		} else if (displayViewId == 3) {
		}
	}
	

	@Override
	public int getViewWidth() {
		int w = 0;
		// Returns 0 when no view is selected or the selected surface is not ready, e.g. id 2 with
		// secondaryReady false gives 0.
		if (displayViewId == 1 && primaryReady) {
			w = primaryPlayerView.getWidth();
		} else if (displayViewId == 2 && secondaryReady) {
			w = secondaryPlayerView.getWidth();
		}
		return w;
	}

	@Override
	public int getViewHeight() {
		int h = 0;
		if (displayViewId == 1 && primaryReady) {
			h = primaryPlayerView.getHeight();
		} else if (displayViewId == 2 && secondaryReady) {
			h = secondaryPlayerView.getHeight();
		}
		return h;
	}
	
	@Override
	public int getViewGroupHeith() {
		return this.getHeight();
	}

	@Override
	public void resetView() {
		// Switches the target without checking readiness: 1 becomes 2, 2 becomes 1, and 3 (nothing
		// shown) becomes 1. Unlike chooseDisplayView it leaves defaultDisplay unchanged.
		if (displayViewId == 1) {
			displayViewId = 2;
			secondaryPlayerView.setVisibility(View.VISIBLE);
			primaryPlayerView.setVisibility(View.GONE);
		} else if (displayViewId == 2) {
			displayViewId = 1;
			primaryPlayerView.setVisibility(View.VISIBLE);
			secondaryPlayerView.setVisibility(View.GONE);
		} else if (displayViewId == 3) {
			displayViewId = 1;
			primaryPlayerView.setVisibility(View.VISIBLE);
			secondaryPlayerView.setVisibility(View.GONE);
		}
	}


	@Override
	public int getViewGroupWidth() {
		return this.getWidth();
	}

	@Override
	public void initDanma(DanmakuView danmaview)
	{
		// The danmaku view is added last, above both surfaces, and starts hidden; addView throws
		// if that view already has a parent, so this can run only once per danmaku view.
		if(PlayerConfig.danmakuEnabled)
		{
			if(null!= danmaview)
			{
				FrameLayout.LayoutParams frameLayoutParams_MatchParent = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				danmaview.getView().setVisibility(View.GONE);
				addView(danmaview.getView(), frameLayoutParams_MatchParent);
			}
		}
	}

	@Override
	public View getTextureView() {
		// Surface-based rendering has no texture view to expose.
		return null;
	}
}
