/*
 * Reads the stored content id from the default shared preferences, giving 0 when none has been
 * saved.
 */
package com.mivorio.dev678369.app786275;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored settings.
 */
final class AppSettings {
	static int getContentId(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("content_id", 0);
	}
}
