/*
 * Tests TVK_PlayerVideoView under Robolectric, using a surface view shadow whose holder keeps the
 * fixed size. The test plays the window's side by calling the holder callbacks the view
 * registered. It checks that only the chosen child's surface makes the view ready and that
 * choosing or resetting the display view switches which child is shown. It also checks how layout
 * sizes the view from the video size, axis and scale, and when a danmaku view is added.
 */
package com.tencent.qqlive.mediaplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tencent.qqlive.mediaplayer.danmaku.view.DanmakuView;
import com.tencent.qqlive.mediaplayer.logic.PlayerConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Every SurfaceView built here gets ShadowSizedSurfaceView, so getHolder returns a SizedHolder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TVK_PlayerVideoViewTest.ShadowSizedSurfaceView.class)
public class TVK_PlayerVideoViewTest {

	/** Robolectric's holder drops the fixed size; this one keeps it. */
	public static class SizedHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Both stay 0 until setFixedSize runs; the size test reads them to see what the view
		 * passed to the chosen surface.
		 */
		int fixedWidth = 0;
		int fixedHeight = 0;

		@Override
		public void setFixedSize(int width, int height) {
			fixedWidth = width;
			fixedHeight = height;
		}
	}

	@Implements(SurfaceView.class)
	public static class ShadowSizedSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per surface view, returned on every call, so the callbacks the view registers
		 * and the sizes it sets stay on the same object.
		 */
		private final SizedHolder holder = new SizedHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private TVK_PlayerVideoView view;
	private SurfaceView primary;
	private SurfaceView secondary;
	private final RecordingViewCallBack player = new RecordingViewCallBack();

	@Before
	public void setUp() {
		view = new TVK_PlayerVideoView(RuntimeEnvironment.getApplication());
		view.setViewCallBack(player);
		// Children 0 and 1 are the two surface views the view creates.
		primary = (SurfaceView) view.getChildAt(0);
		secondary = (SurfaceView) view.getChildAt(1);
	}

	@After
	public void tearDown() {
		// danmakuEnabled is static, so it is reset here to keep the danmaku test from affecting
		// the others.
		PlayerConfig.danmakuEnabled = false;
	}

	private static SizedHolder holder(SurfaceView surfaceView) {
		return (SizedHolder) surfaceView.getHolder();
	}

	/** The window's part: calls the callbacks that the view registered. */
	private static void created(SurfaceView surfaceView) {
		// The callback list is copied first, so a callback that adds or removes callbacks during
		// the call cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder(surfaceView).getCallbacks())) {
			callback.surfaceCreated(surfaceView.getHolder());
		}
	}

	private static void destroyed(SurfaceView surfaceView) {
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder(surfaceView).getCallbacks())) {
			callback.surfaceDestroyed(surfaceView.getHolder());
		}
	}

	/**
	 * Measures at exactly width by height and lays out at 0,0, as a parent would.
	 */
	static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void surfaceLifecycleOfTheChosenView() {
		// A surface on the second child alone is passed to the player, but the view stays not
		// ready and gives no holder while the first child is chosen.
		created(secondary);
		assertFalse(view.isSurfaceReady());
		assertNull(view.getSurfaceHolder());

		created(primary);
		assertTrue(view.isSurfaceReady());
		assertSame(primary.getHolder(), view.getSurfaceHolder());
		// A size change on the chosen surface reaches the player as changed.
		holder(primary).emitSurfaceChanged(1, 640, 360);

		// Destroying the chosen surface clears readiness and the holder; the lists show the event
		// order and that each event carried the holder it came from.
		destroyed(primary);
		assertFalse(view.isSurfaceReady());
		assertNull(view.getSurfaceHolder());
		assertEquals(Arrays.asList("created", "created", "changed", "destroyed"), player.events);
		assertEquals(Arrays.<Object>asList(secondary.getHolder(), primary.getHolder(), primary.getHolder(), primary.getHolder()), player.surfaces);
	}

	@Test
	public void choosingShowsOneViewAndARejectedIdChangesNothing() throws Exception {
		created(secondary);
		// Choosing 2 hides the first child and shows the second, whose surface already exists, so
		// its holder is handed out.
		view.chooseDisplayView(2);
		assertEquals(View.GONE, primary.getVisibility());
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertSame(secondary.getHolder(), view.getSurfaceHolder());

		// Id 3 hides both children and leaves nothing ready.
		view.chooseDisplayView(3);
		assertEquals(View.GONE, primary.getVisibility());
		assertEquals(View.GONE, secondary.getVisibility());
		assertFalse(view.isSurfaceReady());

		// The first resetView shows the first child again; the second shows the second child,
		// whose surface still exists, so the view is ready.
		view.resetView();
		assertEquals(View.VISIBLE, primary.getVisibility());
		assertEquals(View.GONE, secondary.getVisibility());
		view.resetView();
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertTrue(view.isSurfaceReady());

		// Id 4 throws, and the view keeps the second child shown and ready with its holder.
		try {
			view.chooseDisplayView(4);
			fail("id 4 is not this view's");
		} catch (Exception expected) {
		}
		assertEquals(View.VISIBLE, secondary.getVisibility());
		assertTrue(view.isSurfaceReady());
		assertSame(secondary.getHolder(), view.getSurfaceHolder());
	}

	@Test
	public void sizesFollowTheVideoTheAxisAndTheScale() throws Exception {
		created(primary);
		// The video size also goes to the chosen surface's holder as its fixed size, while layout
		// gives 800x(800*720/1280) = 800x450.
		view.setFixedSize(1280, 720);
		layout(view, 800, 600);
		assertEquals(800, view.getViewWidth());
		assertEquals(450, view.getViewHeight());
		assertEquals(1280, holder(primary).fixedWidth);
		assertEquals(720, holder(primary).fixedHeight);

		// Axis 1 fills the 600 height; axis 2 keeps the ratio at that height, so the width is
		// 600*1280/720 = 1066.67, given as 1067.
		view.setXYaxis(1);
		layout(view, 800, 600);
		assertEquals(600, view.getViewHeight());
		view.setXYaxis(2);
		layout(view, 800, 600);
		assertEquals(1067, view.getViewWidth());
		assertEquals(600, view.getViewHeight());

		// With scale 0.5 the view comes out at 400x300, half the 800x600 box.
		view.setScaleParam(1, 1, 0.5f);
		layout(view, 800, 600);
		assertEquals(400, view.getViewWidth());
		assertEquals(300, view.getViewHeight());

		// After switching to 2 and creating its surface, setFixedSize goes to the second child's
		// holder.
		view.chooseDisplayView(2);
		created(secondary);
		view.setFixedSize(640, 480);
		assertEquals(640, holder(secondary).fixedWidth);
		assertEquals(480, holder(secondary).fixedHeight);
	}

	@Test
	public void danmakuIsAddedHiddenOnlyWhenEnabled() {
		final View comments = new View(RuntimeEnvironment.getApplication());
		DanmakuView danmaku = new DanmakuView() {
			@Override
			public View getView() {
				return comments;
			}
		};
		// With the flag off the danmaku is not added; with it on, null is ignored and a real
		// danmaku view is added third and starts GONE.
		view.initDanma(danmaku);
		PlayerConfig.danmakuEnabled = true;
		view.initDanma(null);
		assertEquals(2, view.getChildCount());

		view.initDanma(danmaku);
		assertEquals(3, view.getChildCount());
		assertSame(comments, view.getChildAt(2));
		assertEquals(View.GONE, comments.getVisibility());
	}
}
