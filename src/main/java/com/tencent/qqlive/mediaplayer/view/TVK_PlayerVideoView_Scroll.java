/*
 * Provides the player's rendering target with two stacked TextureViews, selected by displayViewId:
 * 4 the primary, 5 the secondary, 6 neither. Listeners built with this instance are attached to
 * each texture view, and the readiness flags gate the size, surface and dimension accessors.
 * Because texture views have no SurfaceHolder, the player gets its Surface by wrapping the chosen
 * view's SurfaceTexture. The views are created only on API 14 and later; on older versions both
 * view fields stay null.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.danmaku.view.DanmakuView;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;
import com.tencent.qqlive.mediaplayer.renderview.VideoTextureView;

@SuppressLint("NewApi")
public class TVK_PlayerVideoView_Scroll extends FrameLayout implements IVideoViewBase {

	private Context context = null;

	private VideoTextureView primaryTextureView = null;
	private VideoTextureView secondaryTextureView = null;

	IVideoViewBase.IVideoViewCallBack callback = null;
	boolean primaryReady = false;
	boolean secondaryReady = false;

	/**
	 * Starts at 4, so the primary texture view is the target by default.
	 */
	int displayViewId = 4;

	public TVK_PlayerVideoView_Scroll(Context context) {
		super(context);
		this.context = context;
		// TextureView exists from API 14 (Ice Cream Sandwich); below that no child views are
		// created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setupTextureViews();
		}
	}

	public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setupTextureViews();
		}

	}

	/**
	 * The listener fields declared below are initialized before any constructor body runs, so they
	 * are non-null here. The secondary view is added after the primary, so it follows it in child
	 * order.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupTextureViews() {
		FrameLayout.LayoutParams frameLayoutParams_MatchParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout.LayoutParams frameLayoutParams_Center = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayoutParams_Center.gravity = Gravity.CENTER;

		this.setLayoutParams(frameLayoutParams_MatchParent);

		primaryTextureView = new VideoTextureView(context);
		primaryTextureView.setSurfaceTextureListener(primaryListener);

		secondaryTextureView = new VideoTextureView(context);
		secondaryTextureView.setSurfaceTextureListener(secondaryListener);

		addView(primaryTextureView, frameLayoutParams_Center);
		addView(secondaryTextureView, frameLayoutParams_Center);
	}

	/**
	 * surface change callback
	 */

	@SuppressLint("NewApi")
	private TextureView.SurfaceTextureListener primaryListener = new PrimaryTextureListener(this);

	@SuppressLint("NewApi")
	private TextureView.SurfaceTextureListener secondaryListener = new SecondaryTextureListener(this);

	@SuppressLint("NewApi")
	private TextureView.SurfaceTextureListener thirdListener = new ThirdTextureListener(this);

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
		return (displayViewId == 4 && primaryReady) || (displayViewId == 5 && secondaryReady);
	}

	@SuppressLint("NewApi")
	@Override
	public void chooseDisplayView(int viewID) throws Exception {

		// Opaque and full alpha are set each time a view is shown, so it draws without blending
		// with what lies behind it; an unknown id throws before displayViewId changes.
		if (viewID == 4) {
			primaryTextureView.setVisibility(View.VISIBLE);
			primaryTextureView.setOpaque(true);
			primaryTextureView.setAlpha(1.0f);
			secondaryTextureView.setVisibility(View.GONE);
		} else if (viewID == 5) {
			secondaryTextureView.setVisibility(View.VISIBLE);
			secondaryTextureView.setOpaque(true);
			secondaryTextureView.setAlpha(1.0f);
			primaryTextureView.setVisibility(View.GONE);
		} else if (viewID == 6) {
			secondaryTextureView.setVisibility(View.GONE);
			primaryTextureView.setVisibility(View.GONE);
		} else {
			throw new Exception("chooseView failed, not contain this view");
		}
		displayViewId = viewID;
	}

	// set size of player view
	@Override
	public void setFixedSize(int width, int height) {

		if (displayViewId == 4 && primaryReady) {
			primaryTextureView.setVideoWidthAndHeight(width, height);
			
			primaryTextureView.requestLayout();
			// TextureView has no holder, so the buffer size goes on its SurfaceTexture;
			// getSurfaceTexture returns null until the texture is available, so this relies on the
			// ready flag being true only after that.
			primaryTextureView.getSurfaceTexture().setDefaultBufferSize(width, height);

		} else if (displayViewId == 5 && secondaryReady) {
			secondaryTextureView.setVideoWidthAndHeight(width, height);
			secondaryTextureView.requestLayout();
			secondaryTextureView.getSurfaceTexture().setDefaultBufferSize(width, height);
		}
	}

	@Override
	public void prepareRender() {
		if (displayViewId == 4) {
		} else if (displayViewId == 5) {
		} else if (displayViewId == 6) {
		}
	}


	@Override
	public void stopRender() {
		if (displayViewId == 4) {
		} else if (displayViewId == 5) {
		} else if (displayViewId == 6) {
		}
	}

	@Override
	public void setScaleParam(int scaleType, int ratioType, float scale) {

		primaryTextureView.setScaleParam(scaleType, ratioType, scale);
		secondaryTextureView.setScaleParam(scaleType, ratioType, scale);

		// The parameters are stored on both views, but the layout pass runs only for a selected
		// view whose texture is ready.
		if (displayViewId == 4 && primaryReady) {
			primaryTextureView.requestLayout();
		} else if (displayViewId == 5 && secondaryReady) {
			secondaryTextureView.requestLayout();
		}
	}

	@Override
	public void setXYaxis(int XYaxis) {

		primaryTextureView.setXYaxis(XYaxis);
		secondaryTextureView.setXYaxis(XYaxis);

		// Unlike setScaleParam, this lays out the shown view without checking readiness; id 6 lays
		// out nothing.
		if (displayViewId == 4) {
			primaryTextureView.requestLayout();
		} else if (displayViewId == 5) {
			secondaryTextureView.requestLayout();
		} else if (displayViewId == 6) {

		}
	}

	@Override
	public int getViewWidth() {
		int w = 0;
		// Returns 0 when id 6 is selected or the chosen texture is not ready.
		if (displayViewId == 4 && primaryReady) {
			w = primaryTextureView.getWidth();
		} else if (displayViewId == 5 && secondaryReady) {
			w = secondaryTextureView.getWidth();
		}
		return w;
	}

	@Override
	public int getViewHeight() {
		int h = 0;
		if (displayViewId == 4 && primaryReady) {
			h = primaryTextureView.getHeight();
		} else if (displayViewId == 5 && secondaryReady) {
			h = secondaryTextureView.getHeight();
		}
		return h;
	}

	@Override
	public int getViewGroupHeith() {
		return this.getHeight();
	}

	@Override
	public int getViewGroupWidth() {
		return this.getWidth();
	}

	@Override
	public SurfaceHolder getSurfaceHolder() {
		// Always null, since texture views have no SurfaceHolder; callers must use getSurface
		// instead.
		return null;
	}

	@Override
	public void drawFrame(byte[] y, byte[] u, byte[] v,  int width, int height,  int strideW, int strideH, float rotationDegrees, boolean mirror) {
		
		if (displayViewId == 4) {
		} else if (displayViewId == 5) {
		} else if (displayViewId == 6) {
		}
	}

	@Override
	public Surface getSurface() {
		Surface surface = null;
		if (displayViewId == 4 && primaryReady) {
			// Each call wraps the SurfaceTexture in a new Surface, so two calls give two distinct
			// Surface objects over the same texture, and releasing one is left to whoever receives
			// it.
			surface = new Surface(primaryTextureView.getSurfaceTexture());
		} else if (displayViewId == 5 && secondaryReady) {
			surface = new Surface(secondaryTextureView.getSurfaceTexture());
		}

		return surface;
	}

	@Override
	public void resetView() {

	}

	@Override
	public void initDanma(DanmakuView danmaview) {
		// Unlike the surface-based view, the danmaku view is added visible; being added last, it
		// sits above both texture views.
		if (PlayerConfig.danmakuEnabled) {
			if (null != danmaview) {
				FrameLayout.LayoutParams frameLayoutParams_MatchParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				addView(danmaview.getView(), frameLayoutParams_MatchParent);
			}
		}
	}
	@Override
	public View getTextureView() {
		// Returns the shown texture view so callers can work with it directly; id 6 gives null.
		if(displayViewId == 4)
		{
			return primaryTextureView;
		}
		else if(displayViewId == 5)
		{
			return secondaryTextureView;
		}
		return null;
	}
}
