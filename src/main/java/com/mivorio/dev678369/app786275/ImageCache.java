/*
 * Keeps decoded asset drawables in one process-wide LRU cache sized to an eighth of the heap, and
 * starts the caller's load task on a miss. ImageLoadTask puts each result back here from its
 * background thread, so a later bind of the same path gets the same drawable at once. Android's
 * LruCache synchronizes its calls, so main-thread reads and background writes can meet here.
 */
package com.mivorio.dev678369.app786275;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The decoded photos and thumbnails by asset path, shared by both screens.
 */
final class ImageCache {
	private static ImageCache instance;

	/** An eighth of the heap, counted in kilobytes. */
	private final LruCache<String, BitmapDrawable> drawables =
	    new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(final String path, final BitmapDrawable drawable) {
			// Charges each entry in kilobytes, the unit of the budget; a 96x96 ARGB_8888 bitmap is
			// 36,864 bytes, so 36.
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	static synchronized ImageCache getInstance(final Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for path, or null after starting task to load it.
	 */
	BitmapDrawable get(final String path, final ImageLoadTask task) {
		final BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			// On a miss the task runs on the shared pool, so several thumbnails decode in
			// parallel; on a hit it is never executed.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	void put(final String path, final BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
