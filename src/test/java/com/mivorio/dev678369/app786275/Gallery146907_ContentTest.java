/*
 * Robolectric tests of the detail screen, opened the way the grid's tap opens it. They cover the
 * starting page and swiping, the options and context menus for share and wallpaper, and caption
 * state across recreation. They also cover the no-chooser wallpaper path and the bounds of
 * getPhotoPath.
 */
package com.mivorio.dev678369.app786275;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery146907_ContentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The detail screen as the index's tap opens it. */
	private ActivityController<Gallery146907_Content> open(final int index, final Bundle savedState) {
		// Same component, CLEAR_TOP flag and index_position extra as the grid's tap.
		final Intent tap = new Intent(app, Gallery146907_Content.class)
		    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("index_position", index);
		final ActivityController<Gallery146907_Content> controller = Robolectric.buildActivity(Gallery146907_Content.class, tap);
		// A saved state is handed to onCreate, as when the system restores the screen.
		return savedState == null ? controller.setup() : controller.setup(savedState);
	}

	private static ViewPager pager(final Gallery146907_Content activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/** The view of the page on screen. */
	private static View page(final Gallery146907_Content activity) {
		final ViewPager pager = pager(activity);
		// Asks the adapter for the fragment at the current position and takes its view.
		return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static String text(final View page, final int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheTappedPhotoAndSwipesToTheNext() throws Exception {
		final Gallery146907_Content activity = open(1, null).get();
		// The pinned style is neither style that MivorioActivity picks, so this screen supplies
		// its own theme.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		// index_position 1 opens the screen on the second photo.
		assertEquals(1, pager(activity).getCurrentItem());
		assertEquals("Green", text(page(activity), R.id.title));
		assertEquals(0xFF2E7D32, Screens.awaitBitmap((ImageView) page(activity).findViewById(R.id.photo)).getPixel(0, 0), 0x030303);

		// Idling afterwards lets the pager build the new page and deliver its load.
		pager(activity).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Blue", text(page(activity), R.id.title));
		assertEquals("A blue placeholder photo", text(page(activity), R.id.caption));
		assertEquals(0xFF1565C0, Screens.awaitBitmap((ImageView) page(activity).findViewById(R.id.photo)).getPixel(0, 0), 0x030303);

		// Without the extra, the screen opens on the first photo.
		assertEquals(0, pager(Robolectric.buildActivity(Gallery146907_Content.class).setup().get()).getCurrentItem());
	}

	@Test
	public void optionsMenuSharesAndSetsTheWallpaperOfTheCurrentPage() {
		final Gallery146907_Content activity = open(2, null).get();
		final Menu menu = shadowOf(activity).getOptionsMenu();
		// This screen has no captions menu item.
		assertNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.share).getIcon());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		// Share acts on the current page, index 2, so the URI names photo3.jpg.
		final Uri stream = Screens.chosen(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev678369.app786275.provider.FileAssetProvider/"
		             + Screens.PHOTO_FOLDER + "photo3.jpg", stream.toString());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		final Intent attach = Screens.chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The copy lands in Dope Wallpapers as wallpaper.jpg and is announced to the media
		// scanner.
		assertTrue(shadowOf(app).getBroadcastIntents().get(0).getData().getPath().endsWith("Dope Wallpapers/wallpaper.jpg"));
	}

	@Test
	public void contextMenuOnThePhotoOffersWallpaperAndShare() {
		final Gallery146907_Content activity = open(0, null).get();
		final View photo = page(activity).findViewById(R.id.photo);
		// The long-press menu holds exactly these two entries, in this order.
		assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.contextMenu(photo));
		Screens.chooseFromContextMenu(photo, "Share");
		assertEquals(Intent.ACTION_SEND, Screens.chosen(shadowOf(activity).getNextStartedActivity()).getAction());
	}

	@Test
	public void captionStateIsKeptAcrossRecreation() {
		// captionsAvailable is false, so captions start hidden and only a saved state shows them.
		assertEquals(View.GONE, page(open(0, null).get()).findViewById(R.id.caption_area).getVisibility());

		final Bundle saved = new Bundle();
		// CaptionState true in the saved bundle shows captions from the start.
		saved.putBoolean("CaptionState", true);
		final ActivityController<Gallery146907_Content> controller = open(0, saved);
		assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption_area).getVisibility());
		// Recreation keeps the state, and a page built later by a swipe shows it too.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption_area).getVisibility());
		pager(controller.get()).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption_area).getVisibility());
	}

	@Test
	public void withNoChooserAppOnlyThisScreensWallpaperChangeIsToasted() {
		final Gallery146907_Content activity = open(1, null).get();
		// As on the grid, an outside change before any set brings no toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// No app resolves the chooser, so the wallpaper is set directly.
		shadowOf(app).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		shadowOf(Looper.getMainLooper()).idle();
		// The wallpaper comes from the current page, index 1.
		assertEquals(0xFF2E7D32, WallpaperServiceStandIn.wallpaper.getPixel(0, 0), 0x030303);
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A further outside change leaves the toast count at one.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void photoPathIsEmptyOutsideThePhotoList() throws Exception {
		// getPhotoPath is private, so it is reached by reflection.
		final Method photoPath = Gallery146907_Content.class.getDeclaredMethod("getPhotoPath", int.class);
		photoPath.setAccessible(true);
		final Gallery146907_Content activity = open(0, null).get();
		// An index below 0 or past the last of the three photos gives an empty string, while index
		// 2 gives photo3.jpg.
		assertEquals("", photoPath.invoke(activity, -1));
		assertEquals("", photoPath.invoke(activity, 3));
		assertEquals(Screens.PHOTO_FOLDER + "photo3.jpg", photoPath.invoke(activity, 2));
	}
}
