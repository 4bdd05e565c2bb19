/*
 * Checks that MaxTextureSizeLinearLayout, the parent of the recycler on the Gallery146907 screen,
 * copies a hardware canvas's bitmap limits into TextureLimits on its first draw and then turns
 * drawing off. It also checks that the detail screen then decodes full photos within those limits.
 * The After method resets TextureLimits and clears the ImageCache singleton by reflection, because
 * both are static and would otherwise carry over into the next test.
 */
package com.mivorio.dev678369.app786275;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {
	/** A hardware canvas whose largest bitmap is 320 x 200. */
	private static final class HardwareCanvas extends Canvas {
		@Override
		public boolean isHardwareAccelerated() {
			return true;
		}

		@Override
		public int getMaximumBitmapWidth() {
			return 320;
		}

		@Override
		public int getMaximumBitmapHeight() {
			return 200;
		}
	}

	@After
	public void forgetLimitsAndPhotos() throws Exception {
		TextureLimits.maxBitmapWidth = 0;
		TextureLimits.maxBitmapHeight = 0;
		final Field instance = ImageCache.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void firstHardwareDrawLimitsTheFullPhotos() throws Exception {
		final Gallery146907 index = Robolectric.buildActivity(Gallery146907.class).setup().get();
		final MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) index.findViewById(R.id.recycler).getParent();
		// Drawing must start out enabled, since a view marked willNotDraw never has onDraw called
		// by the framework.
		assertFalse(root.willNotDraw());
		// The framework hands onDraw a hardware canvas on the first frame.
		root.onDraw(new HardwareCanvas());
		assertEquals(320, TextureLimits.maxBitmapWidth);
		assertEquals(200, TextureLimits.maxBitmapHeight);
		// Once the limits are known the layout marks itself willNotDraw, so later frames skip
		// onDraw.
		assertTrue(root.willNotDraw());

		// Opens the detail screen at position 2, builds that page straight from the pager adapter,
		// and waits for its photo's background decode.
		final Gallery146907_Content detail = Robolectric.buildActivity(Gallery146907_Content.class,
		    new Intent().putExtra("index_position", 2)).setup().get();
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		final View page = ((PhotoViewerFragment) detail.pagerAdapter.instantiateItem(pager, 2)).getView();
		final Bitmap photo = Screens.awaitBitmap((ImageView) page.findViewById(R.id.photo));
		// 640 x 480 halves twice to fit within 320 x 200.
		assertEquals(160, photo.getWidth());
		assertEquals(120, photo.getHeight());
	}
}
