/*
 * Holds the two wallpaper and share switches, both off, and shows the OK-only message dialog for a
 * wallpaper that could not be set.
 */
package com.mivorio.dev678369.app786275;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * The wallpaper and share route switches that both screens read.
 */
final class ShareSupport {
	/** The direct WallpaperManager route is kept for builds that have no ACTION_ATTACH_DATA choosers. */
	private static final boolean WALLPAPER_BLOCKED = false;
	/** When no app takes the chooser, the wallpaper is set directly instead of a dialog being shown. */
	private static final boolean CHOOSER_FALLBACK_AVAILABLE = false;

	static boolean isWallpaperBlocked() {
		return WALLPAPER_BLOCKED;
	}

	static boolean isChooserFallbackAvailable() {
		return CHOOSER_FALLBACK_AVAILABLE;
	}

	/**
	 * The OK button has no listener, so tapping it just dismisses the dialog.
	 */
	static void showFallbackDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
		.setMessage(R.string.failed_to_set_wallpaper)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
}
