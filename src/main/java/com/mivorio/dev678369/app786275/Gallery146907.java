/*
 * Shows the bundled image assets as a thumbnail grid and lets the user open one, set it as
 * wallpaper or share it from a long-press context menu. onCreate sizes the columns from the
 * display and installs a ThumbnailAdapter whose holders call back into the activity through
 * OnPhotoClickListener and the context menu. Setting a wallpaper first checks the write-storage
 * permission, then copies the asset into a public Pictures subfolder, finds or inserts its
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser. If no activity handles that and no
 * fallback dialog is available, the asset stream goes straight to WallpaperManager. The
 * wallpaperPending flag, set before that direct call, is cleared by the WALLPAPER_CHANGED
 * receiver, which then shows a success toast.
 */
package com.mivorio.dev678369.app786275;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")

public class Gallery146907
    extends MivorioActivity
    implements OnPhotoClickListener
{
	/**
	 * Computed once when the class loads; it gates the wallpaper menu entry, the permission flow
	 * and applyWallpaper, and ThumbnailHolder reads it to decide whether to attach a context-menu
	 * listener at all.
	 */
	private static boolean canSetWallpaper = !DeviceCheck.isLowEnd();
	private static boolean canShare = true;
	/**
	 * Shared by every instance; only shouldShowAds consults it.
	 */
	private static MivorioActivity.ConfigHelper configHelper = new ConfigHelper();

	/**
	 * -1 means not loaded yet; onCreate fills it from AppSettings only in that case.
	 */
	int contentId = -1;

	private int lastIndex = -1;
	/**
	 * True from the moment applyFakeWallpaper starts until an IOException or a WALLPAPER_CHANGED
	 * broadcast clears it, so the success toast appears only for wallpapers set by this activity's
	 * direct path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
	 * activity's.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Copies the asset at sourceIndex into the public Pictures folder under a unique name. With
	 * forWallpaper the base name becomes "wallpaper", otherwise the asset's own name is kept. Returns
	 * the new file URI.
	 */
	private Uri prepareWallpaperUri(final int sourceIndex, final boolean forWallpaper) {
		Uri imageUri = null;

		// Empty when the resource entry for this index is blank; the method then returns null
		// without touching storage.
		final String sourcePhoto = getPhotoPath(sourceIndex);

		if (sourcePhoto != "") {
			imageUri = Uri.parse(sourcePhoto);
			if (imageUri != null) {
				File destinationFile = null;
				String fileName = imageUri.getLastPathSegment();
				// The extension keeps its dot, taken from the last "." of the final segment:
				// "sunset.jpg" gives ".jpg".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				// With forWallpaper the base name becomes "wallpaper", so "sunset.jpg" is saved as
				// "wallpaper.jpg", or "wallpaper1.jpg" if that name is already taken.
				if (forWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else {
					if (fileName != null && !"".equals(fileName)) {
					}
					else {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File folderPath;
				// From API 8 the public Pictures directory comes from the platform; older builds
				// compose the same "Pictures" folder under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					folderPath = new File(
					    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					    File.separator +
					    "Dope Wallpapers");
				}
				else {
					folderPath = new File(Environment.getExternalStorageDirectory() +
										  File.separator +
										  "Pictures" +
										  File.separator +
										  "Dope Wallpapers");
				}
				// Creates the whole folder chain on first use so the later FileOutputStream has a
				// parent directory.
				if (!folderPath.exists()) {
					folderPath.mkdirs();
				}
				String path = folderPath.getAbsolutePath();
				if (path != null) {
					// Find a non-existing path
					path = buildUniqueFileUri(path, fileName, fileExtension);
				}
				if (path != null) {
					imageUri = Uri.parse(path);
					if (imageUri != null) {
						destinationFile = new File(imageUri.getPath());
					}
				}
				else {
					imageUri = null;
				}
				if (destinationFile != null) {
					try {
						final AssetFileDescriptor asset =
						    getResources().getAssets().openFd(sourcePhoto);
						// After the copy, the media scanner broadcast asks the system to index the
						// new file so it shows up in MediaStore and gallery apps.
						copyAsset(asset, destinationFile);
						sendBroadcast(
						    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									   imageUri));
					}
					catch (final IOException e) {
						e.printStackTrace();
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return imageUri;
	}

	private static String buildUniqueFileUri(final String folderPath, String fileName, String extension) {
		String candidateName = fileName + extension;
		File file = new File(folderPath, candidateName);
		int index = 0;
		while (file.exists()) {
			++index;
			candidateName = fileName + index + extension;
			file = new File(folderPath, candidateName);
		}

		return "file://" + folderPath + File.separator + candidateName;
	}


	/**
	 * Streams the asset into targetFile in 8 KB chunks, printing and rethrowing any IOException so
	 * the caller can clean up; both streams are closed in finally, input first.
	 */
	private static void copyAsset(final AssetFileDescriptor afd, final File targetFile) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			final byte[] buffer = new byte[8192];
			inStream = new BufferedInputStream(afd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			int read;
			// read returns -1 at the end of the asset, and only the count actually read is
			// written, so the last partial chunk is copied exactly.
			while ((read = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, read);
			}
		}
		catch (final IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			}
			catch (final IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Maps a position to an asset path under the gallery folder using Gallery146907_photo_files; a
	 * blank entry yields "". The index must lie inside that array, and it comes from adapter
	 * positions over Gallery146907_photo_index_files, so the two arrays are expected to share
	 * order and length.
	 */
	private String getPhotoPath(final int index) {
		final String[] photos =
		    getResources()
			.getStringArray(R.array.Gallery146907_photo_files);
		final String photoAsset;
		if (!"".equals(photos[index])) {
			photoAsset =
			    ("Gallery146907/gallery_786275_678369_146907/" + photos[index]);
		}
		else {
			photoAsset = "";
		}
		return photoAsset;
	}

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	ThumbnailAdapter adapter;
	private int columnWidth = 0;
	private int columnCount = 0;

	/**
	 * Only request code 2 is handled here: when granted, the wallpaper flow resumes with the
	 * position saved by onContextItemSelected. A denied or cancelled request (empty result arrays)
	 * does nothing, and any other code goes to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(
	    int requestCode,
	    String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(selectedPosition);
				}
				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private final static int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
	/**
	 * Set before the rationale dialog is shown, because the dialog's listener runs later and reads
	 * the code from this field.
	 */
	int pendingRequestCode;
	/**
	 * Holds the menu selection across the asynchronous permission request.
	 */
	private int selectedPosition;

	private void applyWallpaper(final int sourceIndex) {

		if (canSetWallpaper) {
			// From Gingerbread on, or when ShareSupport reports the block, the image is handed to
			// a "Set as" chooser; otherwise the direct WallpaperManager path below is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isWallpaperBlocked()) {
				if (canSetWallpaper) {
					final String photoAsset = getPhotoPath(sourceIndex);

					Uri imageUri = null;

					if (photoAsset != "") {
						// canSetWallpaper is true on this path, so the copy is saved under the
						// "wallpaper" base name.
						final Uri fileUri =
						    prepareWallpaperUri(sourceIndex,
									canSetWallpaper);
						final File imageFile =
						    new File(fileUri.getPath());
						final String absolutePath =
						    imageFile.getAbsolutePath();
						final ContentResolver cr = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's path; a match with _ID 42 becomes EXTERNAL_CONTENT_URI with "/42"
						// appended.
						final Cursor cur =
						    cr.query(
						        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						        new String[]{MediaStore.MediaColumns._ID},
						        MediaStore.MediaColumns.DATA + "=? ",
						        new String[]{absolutePath}, null);
						if (cur != null &&
							cur.moveToFirst()) {
							int id =
							    cur.getInt(cur
										   .getColumnIndex(BaseColumns._ID));
							imageUri =
							    Uri.withAppendedPath(
							        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							        String.valueOf(id));
						}
						else if (imageFile.exists()) {
							final ContentValues values =
							    new ContentValues();
							values.put(
							    MediaStore.MediaColumns.DATA,
							    absolutePath);

							imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cur != null) {
							cur.close();
						}

						if (imageUri != null) {
							// ACTION_ATTACH_DATA with read and write grants lets the chosen app,
							// such as a wallpaper or contact picker, open the content URI.
							final Intent attachImage =
							    new Intent(Intent.ACTION_ATTACH_DATA);
							attachImage.setDataAndType(
							    imageUri,
							    "image/*");
							attachImage.putExtra(
							    "mimeType", "image/*");
							attachImage
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							final Intent selectIntent =
							    Intent.createChooser(
							        attachImage,
							        getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser's target start in its own task.
							selectIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(selectIntent);
							}
							catch (final ActivityNotFoundException ex) {
								// With no handler for the chooser, ShareSupport either shows its
								// own dialog or the asset is applied directly as the wallpaper.
								if (ShareSupport.isChooserFallbackAvailable()) {
									ShareSupport.showFallbackDialog(this);
								}
								else {
									// fall-through to fake wallpaper
									try {
										applyFakeWallpaper(sourceIndex, photoAsset);
									}
									catch (final NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			}
			else if (canSetWallpaper) {
				// Before Gingerbread the asset goes straight to WallpaperManager without copying
				// it to storage.
				final String photoAsset = getPhotoPath(sourceIndex);
				if (photoAsset != "") {
					applyFakeWallpaper(sourceIndex, photoAsset);
				}
			}
		}
	}

	/**
	 * The flag is raised before the asset is opened so the receiver can recognise the resulting
	 * WALLPAPER_CHANGED broadcast. The stream is closed in finally, and any IOException from
	 * opening or from setStream lowers the flag and shows the failure toast.
	 */
	private void applyFakeWallpaper(final int sourceIndex, final String photoAsset) {

		try {
			wallpaperPending = true;
			final InputStream imageStream =
			    getResources()
				.getAssets()
				.open(photoAsset);
			try {
				WallpaperManager.getInstance(
				    this).setStream(
				    imageStream);
			}
			finally {
				imageStream.close();
			}
		}
		catch (final IOException ex) {
			wallpaperPending = false;
			Toast.makeText(
			    this,
			    R.string.failed_to_set_wallpaper,
			    Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resolves the detail activity by name at run time and passes the position as
	 * "index_position"; CLEAR_TOP removes activities above an existing instance. If the class
	 * cannot be found the click does nothing.
	 */
	@Override
	public final void openPhotoDetail(int index) {
		try {
			Class<?> contentClass = Class.forName("com.mivorio.dev678369.app786275.Gallery146907_Content");
			Intent openPhoto = new Intent(this, contentClass);
			openPhoto.addFlags(
			    Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openPhoto.putExtra("index_position", index);
			Navigator.navigate(this, openPhoto);
		}
		catch (final ClassNotFoundException ex) {
		}
	}

	@Override
	protected final boolean usesNavigationDrawer() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery146907_activity_title);
	}

	@Override
	protected final boolean shouldShowAds() {
		// Whether ads show depends on configHelper's answer for the key "none".
		return configHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id carries the adapter position and the group id picks the action, matching
	 * ThumbnailHolder.onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is consumed without
	 * action. An id of -1 or an unknown group is passed to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean selectionHandled = true;

		final int index = item.getItemId();

		if (index != -1) {

			// item.getItemId() contains selected entry
			switch (item.getGroupId()) {

				case 1:
					if (canSetWallpaper) {
						// Both values are stored before any permission request, because the result
						// arrives later in onRequestPermissionsResult.
						pendingRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
						selectedPosition = index;
						if (ContextCompat.checkSelfPermission(this,
							        Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
							applyWallpaper(index);
						}
						else {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								final String message = getString(R.string.file_save_permission_request);
								// Only the positive button requests the permission; cancel
								// dismisses the dialog and the wallpaper flow ends there.
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
                                    public final void onClick(final DialogInterface dialog,
										final int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery146907.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
												break;
											default:
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.create().show();
							}
							else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

								// PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE is an
								// app-defined int constant. The callback method gets the
								// result of the request.
							}
						}
					}
					break;

				case 2:
					break;

				case 3:
					if (canShare) {
						Intent shareIntent = null;

						if (canShare) {
							// The image is shared as a content URI made of the app's
							// FileAssetProvider authority followed by the asset path, with the
							// type fixed to image/jpeg.
							final Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							final String photoPath = getPhotoPath(index);
							if (photoPath != "") {
								sendIntent
								.putExtra(
								    Intent.EXTRA_STREAM,
								    Uri
								    .parse("content://com.mivorio.dev678369.app786275.provider.FileAssetProvider/" +
										   photoPath));

								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}

						// shareIntent stays null when the asset entry is blank, and then nothing
						// is started.
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;

				default:
					selectionHandled = super.onContextItemSelected(item);
			}
		}
		else {
			selectionHandled = super.onContextItemSelected(item);
		}

		return selectionHandled;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter iFilter =
		    new IntentFilter(
		    Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the layout is built; onDestroy unregisters it.
		registerReceiver(wallpaperReceiver, iFilter);

		if (contentId == -1) {
			contentId = AppSettings.getContentId(this);
		}


		initializeScreen();

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			final Display display =
				 ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				 .getDefaultDisplay();

			// Column width is a third of the shorter side, the count is rounded up to fill the
			// width, and the width is then spread evenly: 1080x1920 gives 360 and 3 columns, while
			// 1920x1080 gives 360, 5.33 rounded up to 6 columns, and a final width of 320.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double) display.getWidth() / columnWidth) {
				++columnCount;
			}

			columnWidth = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);


			// Mode 1 uses a grid with the computed column count; 0 and any other value use a
			// single-column list.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}


			recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new ThumbnailAdapter(
			    this,
			    columnWidth, this);

			// Item spacing is added only for the grid layout.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		AdController.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Set during construction, so its value is ready when onCreate reads it even though it is
	 * declared below.
	 */
	private int layoutMode = 1;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver must not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Serves one cell per entry of Gallery146907_photo_index_files, each a square thumbnail of
	 * thumbSize pixels, fetched through the shared ImageCache.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbSize;
		int photoIndexArrayId = R.array.Gallery146907_photo_index_files;

		public ThumbnailAdapter(final Context context,
			final int thumbSize, final OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		public static final class ThumbnailHolder
		    extends RecyclerView.ViewHolder
		    implements View.OnClickListener, View.OnCreateContextMenuListener {

			private OnPhotoClickListener listener;
			ImageView thumbnail = null;

			public ThumbnailHolder(
			    final View view, final int thumbSize, final OnPhotoClickListener listener) {
				super(view);
				this.listener = listener;
				view.setOnClickListener(this);
				// A context menu listener is attached only when at least one menu action is
				// enabled, so no empty menu can appear.
				if (Gallery146907.canSetWallpaper ||
					Gallery146907.canShare) {
					view
					.setOnCreateContextMenuListener(
					    this);
				}
				thumbnail =
				    view
				    .findViewById(R.id.thumbnail);
				// Forces the thumbnail to a square of the computed column width.
				if (thumbnail != null) {
					thumbnail
					.setLayoutParams(
					    new LinearLayout.LayoutParams(
					        thumbSize,
					        thumbSize));
				}
			}

			@Override
			public final void onClick(final View view) {
				if (listener != null) {
					// getAdapterPosition can be -1 (NO_POSITION) while the list is changing; the
					// value is passed through unchanged.
					listener.openPhotoDetail(getAdapterPosition());
				}
			}

			@Override
			public final void onCreateContextMenu(
			    final ContextMenu menu,
			    final View view,
			    final ContextMenu.ContextMenuInfo info) {
				// Each item's id is the adapter position and its group id names the action (1
				// wallpaper, 3 share), which is how onContextItemSelected knows which photo and
				// which action were chosen.
				int selection = getAdapterPosition();

				menu
				.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					menu
					.add(
					    1,
					    selection,
					    0,
					    R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu
					.add(
					    3,
					    selection,
					    0,
					    R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache imageCache = null;
		private OnPhotoClickListener listener;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(
		    final RecyclerView.ViewHolder viewHolder, final int listPosition) {
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
			if (holder != null &&
				holder.thumbnail != null) {

				// Adds the same gallery folder prefix that getPhotoPath uses, so the cache key
				// equals the asset path.
				final String photoFile = "Gallery146907/gallery_786275_678369_146907/" + photoFiles[listPosition];
				final ImageLoadTask imageLoad =
				    new ImageLoadTask(holder.thumbnail, photoFile);
				// The tag marks the path this view is waiting for; if the cache returns a drawable
				// at once it is shown and the tag cleared, otherwise the tag keeps the path and
				// the ImageLoadTask handed to the cache is left to fill the view.
				holder.thumbnail.setTag(photoFile);
				BitmapDrawable drawable = imageCache.get(photoFile, imageLoad);
				if (drawable != null) {
					holder.thumbnail
					.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

			// Inflated against the parent for its layout params but not attached; RecyclerView
			// attaches the view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view, thumbSize, listener);
		}
	}

	/**
	 * Shows the success toast only while wallpaperPending is set, so wallpaper changes made
	 * through the chooser or by other apps stay silent, and it clears the flag so one change gives
	 * one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{

		@Override
		public final void onReceive(
		    Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(
				    context,
				    R.string.wallpaper_set_successfully,
				    Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
		}

	}

}
