/*
 * Shows the photo assets listed in the Gallery146907 string-array resources as a swipeable pager,
 * with caption toggling, sharing and set-as-wallpaper actions. PhotoPagerAdapter builds one
 * PhotoViewerFragment per position from three parallel arrays (files, titles, captions) and keeps
 * weak references to them so caption changes can reach pages that already exist. The wallpaper
 * flow runs from a menu or context item to requestWallpaperPermission, then through
 * onRequestPermissionsResult (request code 2) to setAsWallpaper. setAsWallpaper either streams the
 * asset into WallpaperManager or copies it to public storage and offers it through an
 * ACTION_ATTACH_DATA chooser. Caption visibility is saved and restored under the "CaptionState"
 * key.
 */
package com.mivorio.dev678369.app786275;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery146907_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy, so it is
     * live for the whole activity lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set to true just before a direct WallpaperManager.setStream call; the receiver shows its
     * toast only while this is true and then clears it, so wallpaper changes made by other apps
     * produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Holds the permission request code (2) that the rationale dialog passes to
     * requestPermissions; onRequestPermissionsResult handles only that code.
     */
    private int storagePermissionRequest;
    /**
     * Stays null until onCreate fills it, so fragments must not be created before then.
     */
    private ImageCache imageCache = null;

    /**
     * Static, so every instance of this activity shares one helper; it is consulted only by
     * shouldShowAds.
     */
    private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();

    int pendingIndex = -1;

    /**
     * When the activity is created the pager should open on the provided index
     */
    private boolean useIntentIndex = true;

    /**
     * Evaluated once per instance at construction; it gates the wallpaper menu items and the whole
     * body of setAsWallpaper.
     */
    private boolean wallpaperSupported = !DeviceCheck.isWallpaperDisabled();


    /**
     * Whether a share menu item is enabled.
     */
    private boolean shareEnabled = true;

    /**
     * Indicates if the caption is available
     */
    private boolean captionsAvailable = false;

    /**
     * Relies on captionsAvailable being declared and initialised first, so captions start hidden;
     * onCreate sets the value again from saved state.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Receives ACTION_WALLPAPER_CHANGED and confirms the change only when this activity started
     * it.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                // Confirm that the wallpaper has been set.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /*
     * Custom Pager adapter that creates the fragment based on the input index.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a pager position to the fragment last instantiated there. The references are weak
         * so the map never keeps a destroyed fragment alive, and entries are cleared rather than
         * removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment already attached at this position, or
            // calls getItem to create one, so the cast below assumes every page is a
            // PhotoViewerFragment.
            Object ret = super.instantiateItem(container, position);

            if (ret != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) ret;
                // Any previous reference for the position is cleared before it is replaced, so
                // stale entries never point at an old fragment.
                WeakReference<Fragment> cached = fragmentCache.get(position);
                if (cached != null) {
                    cached.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return ret;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Only the referent is cleared; the key stays so that the caption loop sees a null
            // fragment and skips it.
            WeakReference<Fragment> reference = fragmentCache.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from the file array alone, so the title and caption arrays must
            // be at least as long or getItem will go out of bounds.
            return getResources().getStringArray(R.array.Gallery146907_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources r = getResources();
            if (r != null) {
                String[] photoFiles = r.getStringArray(R.array.Gallery146907_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Gallery146907_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Gallery146907_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Builds the same relative asset path as getPhotoPath, e.g. file "p1.jpg"
                    // becomes Gallery146907/gallery_786275_678369_146907/p1.jpg. The current
                    // captionsVisible is passed in, so a newly created page opens in the caption
                    // state the user last chose.
                    fragment = PhotoViewerFragment.newInstance("Gallery146907" + File.separator + "gallery_786275_678369_146907" + File.separator + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            // Null only when resources or one of the arrays are unavailable.
            return fragment;
        }
    }

    public Gallery146907_Content() {
        // Must be created here rather than in onCreate because the field is final.
        wallpaperReceiver = new WallpaperChangeReceiver();
    }

    @Override
    public String[] getActivityClasses() {
        return(getResources().getStringArray(R.array.activity_000_classes));
    }

    @Override
    protected String getScreenName() {
        return "Photo";
    }
    
    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery146907_activity_title);
    }

    @Override
    protected boolean shouldShowAds() {
        return configHelper.isEnabled(this, "none");
    }

    @Override
    protected boolean isDetailLayoutEnabled() {
        return true;
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public int getThemeResId() {
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme id passes
        // through unchanged.
        int themeId = super.getThemeResId();
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeId;
    }
     
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        boolean ret = true;
        if (position == -1) {
            ret = super.onContextItemSelected(item);
        } else {
            // The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without doing anything.
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    // Permission handling comes first; setAsWallpaper runs only once write access
                    // to storage is granted.
                    requestWallpaperPermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    // Null when the current position has no photo path, in which case nothing
                    // starts.
                    Intent intent = createShareIntent(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                ret = super.onContextItemSelected(item);
                break;
            }
        }
        return ret;
    }

    /*
     * Sets up pager with the custom pager adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeScreen();

        if (savedInstanceState != null) {
            // When the key is missing from saved state, captions default to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Must be set before the adapter exists, because getItem passes imageCache to every new
        // fragment.
        imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy; the registration must stay paired or
        // unregisterReceiver throws.
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages; at density 2.0 that gives 32px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The caller can pick the opening page with the "index_position" extra. A missing extra,
        // or -1, leaves the pager on page 0, and the jump happens without animation.
        if (useIntentIndex) {
            Bundle intentBundle = getIntent().getExtras();
            int startPosition = -1;
            if (intentBundle != null) {
                startPosition = intentBundle.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                viewPager.setCurrentItem(startPosition, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        // Fills the contentAdLayout container from the layout with a banner for the CONTENT
        // placement.
        AdController.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 are the ones onContextItemSelected dispatches on.
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items that this screen cannot serve are removed from the inflated menu rather than
            // hidden.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code with the id R.id.share so that onOptionsItemSelected routes it like
            // the inflated items.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Must match the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.captions:
            captionsVisible = !captionsVisible;

            int currentIndex = viewPager.getCurrentItem();

            // Only the visible page animates its caption change. Other live pages found in
            // fragmentCache switch instantly, and pages not yet created pick up captionsVisible in
            // getItem.
            applyCaptionState(currentIndex, captionsVisible, true);

            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) (reference != null ? reference.get() : null);

                // The current page is skipped because it was already updated with animation above;
                // cleared references give null and are skipped too.
                if ((i != currentIndex) && (viewerFragment != null)) {
                    viewerFragment.setCaptionVisible(captionsVisible, false);
                }
            }
            break;
        case R.id.share:
            // Shares whichever page is showing when the item is tapped.
            startActivity(createShareIntent(viewPager.getCurrentItem()));
            break;
        case R.id.set_as_wallpaper:
            requestWallpaperPermission();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Code 2 is the wallpaper storage-permission request; any other code goes to the
        // superclass.
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Uses the page that is current when the result arrives, which can differ from the
                // page shown when the request was made.
                setAsWallpaper(viewPager.getCurrentItem());
            }
        }
        break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super so the value is already in place when restored fragments are
            // rebuilt.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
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
     * Bounds-checked, so callers can pass position + 1 on the last page safely. instantiateItem
     * returns the existing fragment or creates one, and through the override it also refreshes
     * fragmentCache.
     */
    private void applyCaptionState(int index, boolean visible, boolean animate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);

            if (viewerFragment != null) {
                viewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While a swipe is in progress two pages can be visible, position and position + 1, so
        // both are brought to the current caption state without animation.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.currentTarget = null;
        // Guarantees that the settled page matches captionsVisible even if it was created during
        // the swipe.
        applyCaptionState(position, captionsVisible, false);

    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. An IOException is printed and
     * rethrown so the caller can delete the partial file, and both streams are closed in finally.
     */
    private static void copyStream(AssetFileDescriptor in, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            final byte[] buffer = new byte[8192];
            for (int count; (count = is.read(buffer)) != -1;) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e; // pass inner exception!
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e; // pass inner exception!
            }
        }
    }

    private Uri copyAssetToGallery(int position, boolean forWallpaper) {
        Uri pictureUri = null;

        //Get the picture path      
        String photoPath = getPhotoPath(position);
        
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String targetSubPath = assetUri.getLastPathSegment();
                String targetName = "image";
                // The substring starts at the last dot and keeps it, so "p1.jpg" yields ".jpg".
                String targetType = targetSubPath.substring(targetSubPath.lastIndexOf("."));

                if (forWallpaper) {
                    // Image is for wallpaper, so use a fixed name.
                    targetName = "wallpaper";
                    if ((targetSubPath != null) && (!"".equals(targetSubPath))) {
                        targetType = targetSubPath.substring(targetSubPath.lastIndexOf("."));
                    } else {
                        targetType = ".jpg";
                    }
                } else {
                    // In other cases, use the file name, if possible
                    if ((targetSubPath != null) && (!"".equals(targetSubPath))) {
                        // The asset's file name already includes its extension, and targetType is
                        // still appended after it.
                        targetName = targetSubPath;
                    } else {
                        targetType = ".jpg";
                    }
                }

                File galleryFolder = null;

                // API 8 added getExternalStoragePublicDirectory; older devices build the same
                // Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Dope Wallpapers");
                } else {
                    galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dope Wallpapers");
                }

                // Create folder
                if (!galleryFolder.exists()) {
                    galleryFolder.mkdirs();
                }

                File file = null;

                String folderPath = galleryFolder.getAbsolutePath();
                if (folderPath != null) {
                    // buildFileUri picks a name that does not exist yet, so earlier copies are
                    // never overwritten.
                    String fileUri = buildFileUri(folderPath, targetName, targetType);
                    if (fileUri != null) {
                        pictureUri = Uri.parse(fileUri);
                        if (pictureUri != null) {
                            file = new File(pictureUri.getPath());
                        }
                    }
                }

                if (file != null) {
                    try {
                        // Copy the file
                        AssetFileDescriptor access = getResources().getAssets().openFd(photoPath);
                        copyStream(access, file);

                        // Refresh the gallery application
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                        // The media scanner broadcast lets gallery apps and the media store index
                        // the new file.
                        mediaScanIntent.setData(pictureUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partial file and shows a toast, but pictureUri
                        // is still returned to the caller.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return pictureUri;
    }

    private static String buildFileUri(String galleryPath, String targetName, String targetType) {
        String fileUri = null;

        String fileName = targetName + targetType;

        File file = new File(galleryPath, fileName);
        int nameIndex = 0;

        while (file.exists()) {
            fileName = targetName + ++nameIndex + targetType;

            file = new File(galleryPath, fileName);
        }

        fileUri = "file://" + galleryPath + File.separator + fileName;

        return fileUri;
    }

    /**
     * Wraps an ACTION_SEND image/jpeg intent in a chooser. The stream is a content URI made of the
     * FileAssetProvider authority plus the asset path, so no file is copied. Returns null when
     * sharing is off or the position has no photo.
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;

        if (shareEnabled) {
            Intent send = null;
            if (shareEnabled) {
                send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");

                String photoPath = getPhotoPath(position);
                if (photoPath != "") {

                    Uri photoUri = Uri.parse("content://com.mivorio.dev678369.app786275.provider.FileAssetProvider/" + photoPath);
                    send.putExtra(Intent.EXTRA_STREAM, photoUri);
                } else {
                    send = null;
                }
            }

            if (send != null) {
                intent = Intent.createChooser(send, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Returns the asset path relative to the assets root, or "" when the index is out of range or
     * its array entry is empty; callers test for "" before using the path.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery146907_photo_files);
        if ((index >= 0) && (index < photoFiles.length)) {
            String photoFile = photoFiles[index];
            if (!"".equals(photoFile)) {
                photoPath = "Gallery146907" + File.separator + "gallery_786275_678369_146907" + File.separator + photoFile;
            }
        }

        return photoPath;
    }

    private void setAsWallpaper(int position) {
        Uri photoUri = null;
        if (wallpaperSupported) {
            // The direct WallpaperManager route is used only below API 9 and only when
            // ShareSupport.isWallpaperBlocked() is false; otherwise the image is copied out and handed
            // to a chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!ShareSupport.isWallpaperBlocked())) {
                // Set the wallpaper directly through the WallpaperManager.
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast finds it
                        // set and shows the confirmation.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        // Cleared on failure so that a later wallpaper change from elsewhere does
                        // not show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperSupported) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // Copy the image to the gallery and let the user pick the app that sets it.
                    Uri pictureUri = copyAssetToGallery(position, wallpaperSupported);
                    File file = new File(pictureUri.getPath());
                    String filePath = file.getAbsolutePath();

                    // Look up the copied image in the media store, or add it there
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Builds the row's content URI from its id, e.g. id 42 gives
                        // EXTERNAL_CONTENT_URI/42.
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        // ACTION_ATTACH_DATA asks the chosen app to use the image, for example as
                        // wallpaper. The grant flags give that app access to the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);
                            /*
                             * Catch the failed intent and revert to application based wallpaper change using the WallpaperManager
                             */
                        } catch (ActivityNotFoundException e) {
                            // If no app can handle the chooser, ShareSupport's dialog is shown
                            // when it is available; otherwise the asset is streamed straight into
                            // WallpaperManager, as in the pre-API 9 branch.
                            if (ShareSupport.isChooserFallbackAvailable()) {
                                ShareSupport.showFallbackDialog(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } catch (NullPointerException ignore) {
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If write access to storage is already granted, this sets the wallpaper at once. Otherwise it
     * asks for the permission, with a rationale dialog first when the platform advises one. Both
     * paths use request code 2, so the grant lands in onRequestPermissionsResult and reaches
     * setAsWallpaper from there.
     */
    private void requestWallpaperPermission() {
        storagePermissionRequest = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // storagePermissionRequest holds 2 at this point because it was set
                            // just above, before the dialog was shown.
                            ActivityCompat.requestPermissions(Gallery146907_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequest);
                            break;
                        default:
                            break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                // Both buttons share one listener, and only the positive button requests the
                // permission; cancel simply ends the flow.
                builder.setMessage(message).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();
            } else {
                // The code 2 written here must stay equal to the case handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }
}
