/*
 * Tests TVK_PlayerVideoView_Scroll under Robolectric; the test supplies each TextureView's
 * SurfaceTexture and calls its listener as a window would. It checks that only the chosen child
 * makes the view ready and gives a valid Surface. It checks that display id 5 picks the second
 * child, 6 picks none and 1 throws. It also checks how layout sizes follow the video, axis and
 * scale, and that an enabled danmaku view is added visible.
 */
package com.tencent.qqlive.mediaplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.tencent.qqlive.mediaplayer.danmaku.view.DanmakuView;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TVK_PlayerVideoView_ScrollTest {

	/** Keeps the buffer size that it is given. */
	static class SizedTexture extends SurfaceTexture {
		/**
		 * Both stay 0 until setDefaultBufferSize runs; the size test reads them to see what the
		 * view passed on.
		 */
		int width = 0;
		int height = 0;

		SizedTexture() {
			super(0);
		}

		@Override
		public void setDefaultBufferSize(int width, int height) {
			this.width = width;
			this.height = height;
			// Records the size and still calls the real method.
			super.setDefaultBufferSize(width, height);
		}
	}

	private TVK_PlayerVideoView_Scroll view;
	private TextureView primary;
	private TextureView secondary;
	private final RecordingViewCallBack player = new RecordingViewCallBack();

	@Before
	public void setUp() {
		view = new TVK_PlayerVideoView_Scroll(RuntimeEnvironment.getApplication());
		view.setViewCallBack(player);
		primary = (TextureView) view.getChildAt(0);
		secondary = (TextureView) view.getChildAt(1);
	}

	@After
	public void tearDown() {
		PlayerConfig.danmakuEnabled = false;
	}

	/** The window's part: gives the view a texture and tells its listener. */
	private static SizedTexture available(TextureView textureView) {
		// Sets the texture on the view first, then reports it available at 800x600 to the listener
		// the view installed.
		SizedTexture texture = new SizedTexture();
		textureView.setSurfaceTexture(texture);
		textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 800, 600);
		return texture;
	}

	@Test
	public void surfaceLifecycleOfTheChosenView() {
		// A texture on the second child alone reaches the player but leaves the view not ready and
		// without a Surface.
		SurfaceTexture second = available(secondary);
		assertFalse(view.isSurfaceReady());
		assertNull(view.getSurface());

		SurfaceTexture first = available(primary);
		assertTrue(view.isSurfaceReady());
		Surface surface = view.getSurface();
		assertTrue(surface.isValid());
		// The Surface obtained here is released once it has been checked.
		surface.release();
		// The size change and the destroy on the chosen texture both reach the player; after the
		// destroy, getSurface and getSurfaceHolder are both null.
		primary.getSurfaceTextureListener().onSurfaceTextureSizeChanged(first, 640, 360);

		primary.getSurfaceTextureListener().onSurfaceTextureDestroyed(first);
		assertFalse(view.isSurfaceReady());
		assertNull(view.getSurface());
		assertNull(view.getSurfaceHolder());
		assertEquals(Arrays.asList("created", "created", "changed", "destroyed"), player.events);
		// Each event carried the texture it came from.
		assertEquals(Arrays.<Object>asList(second, first, first, first), player.surfaces);
	}

	@Test
	public void choosingShowsOneViewAndARejectedIdChangesNothing() throws Exception {
		available(secondary);
		// Alpha is lowered first to show that choosing 5 sets it back to 1.0 along with showing
		// the second child.
		secondary.setAlpha(0.5f);
		view.chooseDisplayView(5);
		assertEquals(View.GONE, primary.getVisibility());
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertEquals(1.0f, secondary.getAlpha(), 0);
		assertSame(secondary, view.getTextureView());
		assertTrue(view.isSurfaceReady());

		// resetView keeps the second child as the texture view.
		view.resetView();
		assertSame(secondary, view.getTextureView());

		// Id 1 throws and changes nothing.
		try {
			view.chooseDisplayView(1);
			fail("id 1 is not this view's");
		} catch (Exception expected) {
		}
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertTrue(view.isSurfaceReady());
		assertSame(secondary, view.getTextureView());

		// Id 6 hides both children and drops the texture view, so nothing is ready.
		view.chooseDisplayView(6);
		assertEquals(View.GONE, primary.getVisibility());
		assertEquals(View.GONE, secondary.getVisibility());
		assertFalse(view.isSurfaceReady());
		assertNull(view.getTextureView());
	}

	@Test
	public void sizesFollowTheVideoTheAxisAndTheScale() throws Exception {
		SizedTexture first = available(primary);
		// The video size goes to the chosen child's texture as its default buffer size, and layout
		// then gives 800x450.
		view.setFixedSize(1280, 720);
		assertEquals(1280, first.width);
		assertEquals(720, first.height);
		TVK_PlayerVideoViewTest.layout(view, 800, 600);
		assertEquals(800, view.getViewWidth());
		assertEquals(450, view.getViewHeight());

		// Axis 2 fills the 600 height, so the width is 600*1280/720 = 1066.67, given as 1067.
		view.setXYaxis(2);
		TVK_PlayerVideoViewTest.layout(view, 800, 600);
		assertEquals(1067, view.getViewWidth());

		// Scale 2.0 doubles that to 2133x1200, since 1066.67*2 = 2133.3.
		view.setScaleParam(1, 2, 2.0f);
		TVK_PlayerVideoViewTest.layout(view, 800, 600);
		assertEquals(2133, view.getViewWidth());
		assertEquals(1200, view.getViewHeight());

		// After choosing 5 and giving the second child a texture, the size goes to that texture.
		view.chooseDisplayView(5);
		SizedTexture second = available(secondary);
		view.setFixedSize(640, 480);
		assertEquals(640, second.width);
		assertEquals(480, second.height);
	}

	@Test
	public void danmakuIsAddedVisibleOnlyWhenEnabled() {
		final View comments = new View(RuntimeEnvironment.getApplication());
		DanmakuView danmaku = new DanmakuView() {
			@Override
			public View getView() {
				return comments;
			}
		};
		// As in the surface view test, the danmaku view is added only when the flag is on and the
		// view is not null; here it is third and stays VISIBLE.
		view.initDanma(danmaku);
		PlayerConfig.danmakuEnabled = true;
		view.initDanma(null);
		assertEquals(2, view.getChildCount());

		view.initDanma(danmaku);
		assertEquals(3, view.getChildCount());
		assertSame(comments, view.getChildAt(2));
		assertEquals(View.VISIBLE, comments.getVisibility());
	}
}
