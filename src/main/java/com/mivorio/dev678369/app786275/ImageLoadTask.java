/*
 * Turns one asset path into a drawable through two decode passes, scaling the image down by a
 * power of two to fit TextureLimits. The result goes into ImageCache first and is then handed to
 * the view back on the main thread. The caller must tag the view with the path before executing
 * the task, because onPostExecute shows the result only while that tag still matches.
 */
package com.mivorio.dev678369.app786275;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, within TextureLimits once they are known, and caches it.
 * The view shows it only while its tag still names the path, since a recycled view may have moved
 * on to another photo.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	/**
	 * Weak, so a pending decode does not keep a closed screen's view alive.
	 */
	private final WeakReference<ImageView> viewReference;
	private final String path;
	private final Resources resources;
	private final ImageCache cache;

	ImageLoadTask(final ImageView view, final String path) {
		viewReference = new WeakReference<ImageView>(view);
		this.path = path;
		// Resources and the cache are taken here on the caller's thread, so the background pass
		// never touches the view.
		resources = view.getResources();
		cache = ImageCache.getInstance(view.getContext());
	}

	@Override
	protected BitmapDrawable doInBackground(final Void... params) {
		final AssetManager assets = resources.getAssets();
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight. It also uses up the stream, so
			// decode opens the asset again for the real pass.
			options.inJustDecodeBounds = true;
			decode(assets, options);
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			final Bitmap bitmap = decode(assets, options);
			if (bitmap == null) {
				return null;
			}
			final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			// Cached before onPostExecute, so the result is kept even when the view is gone or has
			// moved on.
			cache.put(path, drawable);
			return drawable;
		}
		catch (final IOException ex) {
			// A missing or unreadable asset gives null, and onPostExecute then leaves the view as
			// it was.
			ex.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(final AssetManager assets, final BitmapFactory.Options options) throws IOException {
		final InputStream in = assets.open(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally {
			in.close();
		}
	}

	/** The power of two that brings the image within the texture limits; 1 while they are unknown. */
	static int sampleSize(final int width, final int height) {
		int sample = 1;
		// A limit of 0 is skipped. With 2048 by 2048 limits and a 5000 by 3000 image, 5000 is over
		// the limit so the sample becomes 2, then 2500 is still over so it becomes 4, and 1250 and
		// 750 then fit, giving 4.
		while (((TextureLimits.maxBitmapWidth > 0) && (width / sample > TextureLimits.maxBitmapWidth))
			   || ((TextureLimits.maxBitmapHeight > 0) && (height / sample > TextureLimits.maxBitmapHeight))) {
			sample *= 2;
		}
		return sample;
	}

	@Override
	protected void onPostExecute(final BitmapDrawable drawable) {
		final ImageView view = viewReference.get();
		if ((drawable != null) && (view != null) && path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag marks the view as showing its photo, the same state that a cache
			// hit leaves.
			view.setTag(null);
		}
	}
}
