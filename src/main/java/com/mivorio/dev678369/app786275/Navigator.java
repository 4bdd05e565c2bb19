/*
 * Sends every screen start through one shared interstitial helper. With no ad network that helper
 * reports AdState.NONE, so the start runs right away.
 */
package com.mivorio.dev678369.app786275;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial helper, which runs the start as its ad state says.
 */
final class Navigator {
	private static final InterstitialHelperBase interstitial = new NoNetworkInterstitialHelper();

	static void navigate(final Activity activity, final Intent intent) {
		interstitial.showAd(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
