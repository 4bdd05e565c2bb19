/*
 * Launches the package's launcher activity under Robolectric and waits for the grid's thumbnails
 * to decode. It then prints the activity name, the title, the column count, and each visible
 * cell's asset and bitmap. Nothing is asserted: the printed lines are the result.
 */
package com.mivorio.dev678369.app786275;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher would and prints what its first screen shows. Not a test:
 * surefire runs it only when named (README: mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Takes the launch intent from the package manager, so the activity started is the one the
		// manifest marks as launcher.
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolves the class by name; asSubclass throws at once if it is not an Activity.
		final Class<? extends Activity> launcher =
		    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume and makes the activity visible, so the grid has laid
		// out its cells.
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// assets[position] below needs an entry in this array for every adapter position.
		final String[] assets = context.getResources().getStringArray(R.array.Gallery146907_photo_index_files);
		// Thumbnails decode on background threads; their results arrive on the main looper.
		for (int wait = 0; wait < 100 && loadedCount(grid) < grid.getChildCount(); wait++) {
			// At most 100 rounds of 50 ms, about 5 seconds, after which it prints whatever has
			// loaded.
			Thread.sleep(50);
			// Runs the pending onPostExecute calls that set the drawables.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("launcher activity: " + launcher.getSimpleName());
		System.out.println("title: " + activity.getTitle());
		// The cast assumes a GridLayoutManager; any other manager throws ClassCastException.
		System.out.println("thumbnail cells: " + grid.getChildCount() + " in "
		                   + ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount()
		                   + " columns");
		for (int i = 0; i < grid.getChildCount(); i++) {
			final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Child order need not follow adapter order, so the grid is asked for each child's
			// position.
			final int position = grid.getChildAdapterPosition(grid.getChildAt(i));
			System.out.println("cell " + position + ": " + assets[position] + ", "
			                   + (loaded(thumbnail) ? "bitmap loaded " + describe(thumbnail) : "no bitmap"));
		}
	}

	private static boolean loaded(final ImageView view) {
		// Only a BitmapDrawable holding a bitmap counts; any other drawable reads as not loaded.
		return (view.getDrawable() instanceof BitmapDrawable)
		       && (((BitmapDrawable) view.getDrawable()).getBitmap() != null);
	}

	private static String describe(final ImageView view) {
		final android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The mask drops alpha, and toHexString drops leading zeros, so a centre pixel of 0x0000ff
		// prints as ff.
		return bitmap.getWidth() + "x" + bitmap.getHeight() + " colour #"
		       + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
	}

	/**
	 * Counts the visible cells whose thumbnail has loaded; the wait loop stops once this equals
	 * the child count.
	 */
	private static int loadedCount(final RecyclerView grid) {
		int count = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (loaded((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail))) {
				count++;
			}
		}
		return count;
	}
}
