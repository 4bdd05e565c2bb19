/*
 * Opens packaged assets for other apps through content URIs whose path is the asset path. It
 * reports no type and answers no queries or writes. The share intents in the tests carry such a
 * URI, and reading it through a content resolver reaches openAssetFile.
 */
package com.mivorio.dev678369.app786275.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps: content://AUTHORITY/<asset path> opens that asset.
 */
public class FileAssetProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Returning true tells the system the provider has loaded; nothing needs to be set up.
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
		// The URI path starts with '/', the asset path does not.
		final String assetPath = uri.getPath().substring(1);
		try {
			// openFd needs the asset stored uncompressed in the package. A failure for that
			// reason, or for a missing path, surfaces as FileNotFoundException naming the asset
			// path.
			return getContext().getAssets().openFd(assetPath);
		}
		catch (final IOException ex) {
			throw new FileNotFoundException(assetPath);
		}
	}

	@Override
	public String getType(final Uri uri) {
		// No MIME type is reported, so the share intent states its own type.
		return null;
	}

	/**
	 * Query, insert, delete and update all do nothing; the provider only opens files.
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		return 0;
	}
}
