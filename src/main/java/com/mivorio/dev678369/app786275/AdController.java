/*
 * Hides the banner area when the activity says ads are off. With no ad network nothing is ever
 * loaded, and the interstitial hook does nothing.
 */
package com.mivorio.dev678369.app786275;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner and interstitial bookkeeping. No ad network is configured, so no banner is ever loaded.
 */
final class AdController {
	static void loadBanner(final MivorioActivity activity, final LinearLayout adLayout) {
		// With ads off the banner area takes no room.
		if ((adLayout != null) && !activity.shouldShowAds()) {
			adLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The placement is ignored, so both overloads behave the same.
	 */
	static void loadBanner(final MivorioActivity activity, final LinearLayout adLayout,
			final AdConfig.Placement placement) {
		loadBanner(activity, adLayout);
	}

	static void onInterstitialFinished() {
		// No ad network: there is no next interstitial to load.
	}
}
