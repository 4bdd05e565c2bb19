/*
 * Reports no ad at every step: nothing loads, nothing can be shown from any activity, and the ad
 * state is NONE.
 */
package com.mivorio.dev678369.app786275;

import android.app.Activity;

/**
 * The interstitial helper while no ad network is configured: there is never an ad, so every
 * action runs at once.
 */
final class NoNetworkInterstitialHelper extends InterstitialHelperBase {
	@Override
	protected boolean canShowFrom(final Activity activity) {
		return false;
	}

	@Override
	protected void load() {
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected int getAdState() {
		// Per AdState, NONE makes showAd run its action at once.
		return AdState.NONE;
	}

	@Override
	protected boolean canShow() {
		return false;
	}
}
