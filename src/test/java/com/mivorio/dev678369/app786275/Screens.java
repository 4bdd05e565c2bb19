/*
 * Helpers shared by the screen tests, each running Robolectric's main looper so that queued work
 * finishes before the test checks the result. awaitBitmap polls an ImageView. contextMenu and
 * chooseFromContextMenu work through the most recent AlertDialog. chosen unwraps a chooser intent,
 * and asset and read load raw bytes for comparison.
 */
package com.mivorio.dev678369.app786275;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the screen tests share: waiting for decodes, choosing from a context menu, reading streams. */
final class Screens {
	/**
	 * Ends in a slash, so a file name appended to it forms a full path.
	 */
	static final String PHOTO_FOLDER = "Gallery146907/gallery_786275_678369_146907/";

	/** Runs the main looper until the image view shows a decoded bitmap (decodes run on background threads). */
	static Bitmap awaitBitmap(final ImageView view) throws InterruptedException {
		// 200 rounds with a 20 ms sleep give a decode about four seconds before failing; the sleep
		// lets background threads post their result, which the next idle delivers.
		for (int wait = 0; wait < 200; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (view.getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) view.getDrawable()).getBitmap();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no bitmap shown");
	}

	/** Long-presses the view and returns the titles of the context menu that opens. */
	static List<String> contextMenu(final View view) {
		assertTrue(view.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		// The menu shows as an AlertDialog list, so its titles come from the latest dialog's
		// adapter, in menu order.
		final ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		final List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			titles.add(items.getItem(i).toString());
		}
		return titles;
	}

	/** Long-presses the view and picks the context menu item with that title. */
	static void chooseFromContextMenu(final View view, final String title) {
		// indexOf gives -1 when no title matches, and the assert then fails with the missing title
		// as its message.
		final int index = contextMenu(view).indexOf(title);
		assertTrue(title, index >= 0);
		// Clicking by position depends on this being the same dialog that contextMenu just read;
		// the idle then runs the item's handler.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent inside a chooser. */
	static Intent chosen(final Intent chooser) {
		assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static byte[] asset(final Context context, final String path) throws IOException {
		return read(context.getAssets().open(path));
	}

	static byte[] read(final InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		// read returns -1 only at the end of the stream, and each chunk is copied by its actual
		// count n, up to 4096 bytes.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers must not reuse it; if a read throws, it stays
		// open.
		in.close();
		return out.toByteArray();
	}
}
