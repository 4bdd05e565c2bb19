/*
 * Replaces WallpaperManager.setStream under Robolectric: the decoded wallpaper goes into a static
 * field that tests read, and ACTION_WALLPAPER_CHANGED is broadcast to the application.
 */
package com.mivorio.dev678369.app786275;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device's wallpaper service (robolectric.properties names it): Robolectric's own
 * WallpaperManager shadow names a class that SDK 35 lacks and cannot load. A set wallpaper is kept
 * and announced with ACTION_WALLPAPER_CHANGED, as the device does.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceStandIn {
	static Bitmap wallpaper;

	@Implementation
	protected int setStream(final InputStream stream, final Rect visibleCrop, final boolean allowBackup,
	                        final int which) {
		// decodeStream yields null for an undecodable stream, and that null is stored as is; the
		// crop, backup and which arguments are ignored.
		wallpaper = BitmapFactory.decodeStream(stream);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		return 1;
	}

	/**
	 * Robolectric runs a Resetter between tests, so a wallpaper set in one test never leaks into
	 * the next.
	 */
	@Resetter
	public static void reset() {
		wallpaper = null;
	}
}
