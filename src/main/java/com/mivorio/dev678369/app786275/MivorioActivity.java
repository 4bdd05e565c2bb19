/*
 * Base activity that applies the theme chosen by getThemeResId before the window is built, and
 * lets each subclass supply its layout, title, ad choice and activity class list. initializeScreen
 * always runs setupLayout before it sets the title.
 */
package com.mivorio.dev678369.app786275;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme, then lets it set its layout and title.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a configured feature is on; the ad network "none" means ads are off.
	 */
	public static class ConfigHelper {
		/**
		 * Any value other than "none", null included, counts as enabled; the context is not
		 * consulted.
		 */
		public boolean isEnabled(final Context context, final String adNetwork) {
			return !"none".equals(adNetwork);
		}
	}

	public abstract String[] getActivityClasses();

	protected abstract String getScreenName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowAds();

	protected abstract void setupLayout();

	protected boolean usesNavigationDrawer() {
		return false;
	}

	protected boolean isDetailLayoutEnabled() {
		return false;
	}

	/** Public, as ContextThemeWrapper declares it in the platform classes that the app runs on. */
	public int getThemeResId() {
		// The detail layout flag selects the unpinned detail style; the flag is off by default, so
		// AppTheme is used.
		return isDetailLayoutEnabled() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate, since AppCompat builds its window decor
		// from the theme there.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	protected final void initializeScreen() {
		// Final, so the layout always exists before the title is applied.
		setupLayout();
		setTitle(getActivityTitle());
	}
}
