/*
 * Robolectric tests of the photo grid started from its launch intent. They check that thumbnails
 * decode and come back from ImageCache, that the column count follows the screen width, and that a
 * tap opens the detail screen. They also check that the context menu's wallpaper and share entries
 * copy, register and hand photos to choosers, asking for or explaining the storage permission
 * first. @Before starts a fresh activity, and start can be called again to rebuild it after
 * changing qualifiers or permission state.
 */
package com.mivorio.dev678369.app786275;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery146907Test {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private Application app;
	private Gallery146907 activity;
	private RecyclerView grid;

	@Before
	public void startFromLauncher() {
		app = RuntimeEnvironment.getApplication();
		start();
	}

	private void start() {
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup takes the activity to resumed and visible, so the grid has laid out its cells.
		activity = Robolectric.buildActivity(Gallery146907.class, launch).setup().get();
		grid = (RecyclerView) activity.findViewById(R.id.recycler);
	}

	private View cell(final int position) {
		// Works only for positions the grid has laid out; for any other position the holder lookup
		// is null.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	private File savedCopy(final String name) {
		// Where wallpaper copies are written: the Dope Wallpapers folder in the public Pictures
		// directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
		                "Dope Wallpapers/" + name);
	}

	@Test
	public void startShowsDecodedThumbnailsAndRebindTakesThemFromTheCache() throws Exception {
		assertEquals("Photo Gallery", activity.getTitle().toString());
		assertEquals(3, grid.getAdapter().getItemCount());
		// Exactly one item decoration is attached to the grid.
		assertEquals(1, grid.getItemDecorationCount());
		// Ads are off, so the banner area is GONE, as AdController.loadBanner leaves it when
		// shouldShowAds is false.
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		final ImageView thumbnail = (ImageView) cell(1).findViewById(R.id.thumbnail);
		final Bitmap bitmap = Screens.awaitBitmap(thumbnail);
		assertEquals(96, bitmap.getWidth());
		// The three-argument assertEquals compares the pixel numerically within 0x030303, leaving
		// room for small decoding differences.
		assertEquals(0xFF2E7D32, bitmap.getPixel(48, 48), 0x030303);
		// A null tag shows that the load finished and onPostExecute accepted it.
		assertNull(thumbnail.getTag());

		// A fresh holder bound to the same position must take the cached drawable; assertSame
		// would fail if the photo were decoded again.
		final RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
		grid.getAdapter().bindViewHolder(holder, 1);
		final ImageView rebound = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
		assertSame(thumbnail.getDrawable(), rebound.getDrawable());
		// The tag is already null, so no pending load will replace the drawable.
		assertNull(rebound.getTag());
	}

	@Test
	@Config(qualifiers = "w1000dp-h1920dp-mdpi")
	public void columnsFillTheWidthWithARoundedUpCount() {
		// 1000 / min(333, 640) = 3.003 columns, rounded up to 4 of 250 px.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// mdpi makes dp equal to px, and 4 columns of 250 fill the 1000 exactly.
		assertEquals(250, ((ImageView) cell(0).findViewById(R.id.thumbnail)).getLayoutParams().width);

		// New qualifiers need a new activity, hence the call to start.
		RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
		start();
		// 3 columns of 360 fill 1080 exactly, with nothing to round up.
		assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(360, ((ImageView) cell(0).findViewById(R.id.thumbnail)).getLayoutParams().width);
	}

	@Test
	public void tapOpensTheDetailScreenOnThatPhoto() {
		// Cell 2 opens the detail screen with index_position 2. CLEAR_TOP makes a detail screen
		// already in the task come to the top instead of stacking another.
		cell(2).performClick();
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery146907_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void setAsWallpaperCopiesUnderAUniqueNameAndHandsTheMediaRowToAChooser() throws Exception {
		// Granted first, so no permission request interrupts the action.
		shadowOf(app).grantPermissions(WRITE);
		Screens.chooseFromContextMenu(cell(1), "Set as wallpaper");

		// Cell 1 shows photo2.jpg, so the copy must match that asset byte for byte.
		final File copy = savedCopy("wallpaper.jpg");
		assertArrayEquals(Screens.asset(app, Screens.PHOTO_FOLDER + "photo2.jpg"),
		                  Screens.read(new FileInputStream(copy)));
		// The first broadcast asks the media scanner to index the copy's path.
		final Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		// A MediaStore row is inserted with the copy's path in its DATA column.
		assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
		             .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		// The chooser wraps an ATTACH_DATA intent on the new row's content URI, id 1.
		final Intent attach = Screens.chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://media/external/images/media/1", attach.getData().toString());

		// A second copy takes the next free name; a row that the MediaStore has already is reused.
		shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			// Every lookup now finds a row: any column resolves to index 0 and reads 42.
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(final String column) {
				return 0;
			}

			@Override
			public int getInt(final int column) {
				return 42;
			}

			@Override
			public void close() {
			}
		});
		Screens.chooseFromContextMenu(cell(0), "Set as wallpaper");
		// wallpaper.jpg is left from the first copy, so this copy becomes wallpaper1.jpg.
		assertTrue(savedCopy("wallpaper1.jpg").exists());
		// Still only one insert, because the found row 42 is used instead of a new one.
		assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
		assertEquals("content://media/external/images/media/42",
		             Screens.chosen(shadowOf(activity).getNextStartedActivity()).getData().toString());
	}

	@Test
	public void wallpaperPermissionIsRequestedOrExplainedAndGrantingRunsTheRememberedPhoto() {
		// Nothing is granted yet, so the action asks for WRITE with request code 2.
		Screens.chooseFromContextMenu(cell(2), "Set as wallpaper");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
		shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

		// A denial starts nothing.
		activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(app).grantPermissions(WRITE);
		// A grant carries out the remembered action for cell 2 without choosing it again.
		activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(savedCopy("wallpaper.jpg").exists());
		assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(shadowOf(activity).getNextStartedActivity()).getAction());

		// After a refusal the rationale comes first, and only its positive button asks again.
		shadowOf(app).denyPermissions(WRITE);
		// With a rationale due, the next attempt shows an explanation dialog instead of asking.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		// A new activity, so no earlier request is recorded on it.
		start();
		Screens.chooseFromContextMenu(cell(0), "Set as wallpaper");
		assertNull(shadowOf(activity).getLastRequestedPermission());
		final AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
		             ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog delivers its button clicks through the main looper, so the looper is idled
		// before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button dismisses the dialog without any request.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		Screens.chooseFromContextMenu(cell(0), "Set as wallpaper");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button sends the request with code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoChooserAppTheWallpaperIsSetDirectlyAndOnlyThatChangeIsToasted() {
		// An outside wallpaper change, before the app has set anything, brings no toast.
		final Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(app).grantPermissions(WRITE);
		// checkActivities makes starting an intent that no app resolves fail, so the chooser
		// cannot open and the app sets the wallpaper itself.
		shadowOf(app).checkActivities(true);
		Screens.chooseFromContextMenu(cell(0), "Set as wallpaper");
		// The corner pixel of the wallpaper that was set matches cell 0's photo within the
		// tolerance.
		assertEquals(0xFFC62828, WallpaperServiceStandIn.wallpaper.getPixel(0, 0), 0x030303);
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		// A further outside change leaves the toast count at one.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareSendsTheAssetThroughTheAppsProvider() throws Exception {
		// Share on cell 1 sends photo2.jpg.
		Screens.chooseFromContextMenu(cell(1), "Share");
		final Intent send = Screens.chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's full class name, and the path is the asset path, which
		// openAssetFile takes without its leading slash.
		assertEquals("content://com.mivorio.dev678369.app786275.provider.FileAssetProvider/"
		             + Screens.PHOTO_FOLDER + "photo2.jpg", stream.toString());
		// Reading the URI goes through FileAssetProvider.openAssetFile and must yield the asset's
		// bytes.
		assertArrayEquals(Screens.asset(app, Screens.PHOTO_FOLDER + "photo2.jpg"),
		                  Screens.read(app.getContentResolver().openInputStream(stream)));
	}
}
