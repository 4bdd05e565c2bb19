/*
 * Shared static limits that ImageLoadTask.sampleSize reads; a value of 0 means no limit is applied
 * on that axis.
 */
package com.mivorio.dev678369.app786275;

/**
 * The largest bitmap that the hardware canvas draws, recorded by MaxTextureSizeLinearLayout;
 * 0 while unknown.
 */
final class TextureLimits {
	static int maxBitmapWidth = 0;
	static int maxBitmapHeight = 0;
}
