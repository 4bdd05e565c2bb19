/*
 * Marks a device whose VM heap limit is under 32 MB as low-end, and that same test turns wallpaper
 * actions off.
 */
package com.mivorio.dev678369.app786275;

/**
 * Device capability checks; wallpaper actions are off on low-end devices.
 */
final class DeviceCheck {
	/** A VM heap limit below this marks a low-end device. */
	private static final long LOW_END_HEAP_BYTES = 32L * 1024 * 1024;

	static boolean isLowEnd() {
		// maxMemory is the heap ceiling, not current use; a 24 MB limit counts as low-end.
		return Runtime.getRuntime().maxMemory() < LOW_END_HEAP_BYTES;
	}

	static boolean isWallpaperDisabled() {
		return isLowEnd();
	}
}
